package com.tencent.tesly.survey.views;

import com.tencent.tesly.survey.models.BaseQuestion;

/**
 * ClassName:QuestionViewFactory
 * Function: 生成问题view Factory
 */
public class QuestionViewFactory {

    /**
     * Exact, case-sensitive match on the type string. It returns null for a null question, a null
     * type, or any type other than input, radio, textarea and checkbox, so callers must handle
     * null.
     */
    public static BaseQuestionView create(BaseQuestion question) {
        BaseQuestionView object = null;
        if (question != null && question.getItemType() != null) {
            switch (question.getItemType()) {
                case "input":
                    object = new QuestionInput(question);
                    break;
                case "radio":
                    object = new QuestionRadio(question);
                    break;
                case "textarea":
                    object = new QuestionTextArea(question);
                    break;
                case "checkbox":
                    object = new QuestionCheckBox(question);
                    break;
            }
        }

        return object;
    }
}
