/*
 * Renders a single-line text question and moves its text to and from answerItem. createView
 * inflates the input layout and initViews looks up the EditText; readAnswer stores the trimmed
 * text, and fillAnswer puts a saved answer back into the field.
 */
package com.tencent.tesly.survey.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.QuestionAnswerItem;

/*单行输入题目*/
public class InputQuestionRenderer extends QuestionRenderer {

    protected EditText answerInput;

    public InputQuestionRenderer(BaseQuestion item) {
        super(item);
    }

    /*创建view*/
    @Override
    public View createView(Context context) {
        bindLayout(context, R.layout.item_question_input);
        return initViews(rootView);
    }

    /*初始化view*/
    @Override
    protected View initViews(View rootView) {
        answerInput = (EditText) rootView.findViewById(R.id.editText_answer);
        return rootView;
    }

    @Override
    protected boolean readAnswer() {
        // Text that is empty after trimming counts as no answer, so "   " is rejected and any
        // earlier answer text stays in answerItem.
        if (answerInput.getText() == null || answerInput.getText().toString() == null || TextUtils.isEmpty(answerInput.getText().toString().trim())) {
            return false;
        }

        this.answerItem.setAnswer(answerInput.getText().toString().trim());

        return true;
    }

    @Override
    public void fillAnswer(QuestionAnswerItem answerItem) {
        // An empty saved answer leaves the field's current text untouched.
        if (answerItem != null && this.answerInput != null && !TextUtils.isEmpty(answerItem.getAnswer())) {
            this.answerInput.setText(answerItem.getAnswer());
        }
    }

}
