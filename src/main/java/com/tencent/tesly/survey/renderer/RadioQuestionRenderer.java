/*
 * Renders a single-choice question as radio buttons in a RadioGroup and converts between the
 * checked button and a one-element option list. initViews adds buttons in option order, readAnswer
 * turns the checked button's index into a 1-based seq, and fillAnswer checks the button for the
 * first stored seq.
 */
package com.tencent.tesly.survey.renderer;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.survey.models.QuestionAnswerItemOptions;

import java.util.ArrayList;

/*单选题*/
public class RadioQuestionRenderer extends QuestionRenderer {
    /**
     * Set by initViews; while null, readAnswer reports no answer and fillAnswer does nothing.
     */
    private RadioGroup optionGroup;

    public RadioQuestionRenderer(BaseQuestion questionItem) {
        super(questionItem);
    }

    @Override
    public View createView(Context context) {
        bindLayout(context, R.layout.item_question_radio);
        return initViews(rootView);
    }

    @Override
    protected boolean readAnswer() {
        //未选
        if (optionGroup == null || optionGroup.getCheckedRadioButtonId() == -1) {
            return false;
        }

        ArrayList<QuestionAnswerItemOptions> options = new ArrayList<>();
        QuestionAnswerItemOptions result = new QuestionAnswerItemOptions();
        // Finds the checked button by its id and uses its index inside the group: checking the
        // second button gives seq 2.
        result.setOptionSeq(optionGroup.indexOfChild(rootView.findViewById(optionGroup.getCheckedRadioButtonId())) + 1);

        options.add(result);

        this.answerItem.setOptions(options);
        return true;
    }

    //填充答案
    @Override
    public void fillAnswer(QuestionAnswerItem answerItem) {
        if (answerItem == null || answerItem.getOptions() == null || answerItem.getOptions().size() <= 0 || optionGroup == null)
            return;

        // Only the first stored option is used, since a radio question keeps a single selection; a
        // seq past the last button is ignored.
        int position = answerItem.getOptions().get(0).getOptionSeq() - 1;

        if (position < optionGroup.getChildCount()) {
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(position);
            radioButton.setChecked(true);
        }
    }

    @Override
    protected View initViews(View rootView) {
        ArrayList<OptionItem> mOptions = question.getQuestionOptions();

        // No options means nothing to choose from, so rendering stops with an exception.
        if (mOptions == null || mOptions.size() <= 0) {
            throw new NullPointerException("Question is invalid " + "in QuestionCheckBox!");
        }

        //选项所在布局
        optionGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

        //遍历选项，初始化按钮组
        for (OptionItem item : mOptions) {
            RadioButton button = new RadioButton(context);
            button.setText(item.getOption());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(context.getResources().getColor(R.color.color_text_black));

            // setButtonTintList exists from API level 21, so older devices keep the default button
            // colour.
            if (Build.VERSION.SDK_INT >= 21) {
                button.setButtonTintList(context.getResources().getColorStateList(R.color.colorAccent));
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(lp);

            optionGroup.addView(button);
        }
        return rootView;
    }
}
