/*
 * Multi-line variant of the free-text question that swaps in the textarea layout and keeps the
 * parent's answer handling, so that layout must contain editText_answer.
 */
package com.tencent.tesly.survey.views;

import android.content.Context;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;

/**
 * ClassName:QuestionTextArea
 * Function: Textarea类别问题
 */
public class QuestionTextArea extends QuestionInput {

    public QuestionTextArea(BaseQuestion question) {
        super(question);
    }

    @Override
    public View getView(Context context) {
        inflate(context, R.layout.item_question_textarea);
        return initView(view);
    }


}
