/*
 * Holds question type codes that the view factory matches against a question's type.
 */
package com.tencent.tesly.datatask.question.views;

/**
 * 题目类型说明
 * */
public class DataCollectionQuestionType {

    public static final String VOICE = "file";//录音
}
