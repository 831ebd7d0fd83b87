/*
 * Free-text survey question. getView inflates a single-line input layout and binds its EditText,
 * parseAnswer stores the trimmed text, and onResumeData puts back a saved answer.
 */
package com.tencent.tesly.survey.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionAnswerItem;

/**
 * ClassName:QuestionInput
 * Function: input类别问题
 */
public class QuestionInput extends BaseQuestionView {
    protected EditText mEtAnswer;

    public QuestionInput(BaseQuestion question) {
        super(question);
    }

    @Override
    public View getView(Context context) {
        inflate(context, R.layout.item_question_input);
        return initView(view);
    }

    @Override
    protected View initView(View convertView) {
        // Layouts used by subclasses must also contain the editText_answer id, because this lookup
        // is shared.
        mEtAnswer = (EditText)convertView.findViewById(R.id.editText_answer);

     return convertView;
    }

    @Override
    protected boolean parseAnswer() {
        // Whitespace-only input counts as no answer; for "  hi " the stored answer is "hi".
        if(mEtAnswer.getText() != null && mEtAnswer.getText().toString() != null && !TextUtils.isEmpty(mEtAnswer.getText().toString().trim())){
            mAnswerItem.setAnswer(mEtAnswer.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void onResumeData(QuestionAnswerItem data) {
        // A null or empty saved answer leaves the field unchanged.
        if (data != null && mEtAnswer != null) {
            if (!TextUtils.isEmpty(data.getAnswer()))
                mEtAnswer.setText(data.getAnswer());
        }
    }
}
