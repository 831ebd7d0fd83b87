/*
 * String constants for question item types, which QuestionRendererFactory compares with
 * BaseQuestion.getItemType to pick a renderer.
 */
package com.tencent.tesly.survey.models;

public class QuestionType {
    public static final String RADIO = "radio";  //单选
    public static final String CHECKBOX = "checkbox"; //多选
    public static final String INPUT = "input"; //单行文本
    public static final String TEXTAREA = "textarea";  //多行文本
}
