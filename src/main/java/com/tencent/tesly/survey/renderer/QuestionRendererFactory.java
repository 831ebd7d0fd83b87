/*
 * Maps a question's item type string to the renderer that draws it. Textarea gets its own subclass
 * of the input renderer, and a null question, null type or unknown type yields null, so callers
 * must check the result.
 */
package com.tencent.tesly.survey.renderer;

import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionType;

/* QuestionRenderer工厂，用于创建不同类型的QuestionRenderer*/
public class QuestionRendererFactory {
    public static QuestionRenderer create(BaseQuestion question) {
        QuestionRenderer renderer = null;
        //检查问题项，如果空直接跳过
        if (question == null || question.getItemType() == null) {
            return null;
        }
        //类别
        switch (question.getItemType()) {
            case QuestionType.INPUT:
                renderer = new InputQuestionRenderer(question);
                break;
            case QuestionType.TEXTAREA:
                renderer = new TextareaQuestionRenderer(question);
                break;
            case QuestionType.RADIO:
                renderer = new RadioQuestionRenderer(question);
                break;
            case QuestionType.CHECKBOX:
                renderer = new CheckboxQuestionRenderer(question);
                break;
            default:
                break;
        }
        return renderer;
    }
}
