/*
 * Single-choice survey question. initView fills a RadioGroup with one button for each option, and
 * parseAnswer turns the checked button into its 1-based position. onResumeData checks the button
 * at a saved position. The answer is read from the button's place in the group rather than from
 * its view id.
 */
package com.tencent.tesly.survey.views;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.survey.models.QuestionAnswerItemOptions;

import java.util.ArrayList;

/**
 * ClassName:QuestionRadio
 * Function: 单选题
 */
public class QuestionRadio extends BaseQuestionView {
    private RadioGroup mRgContent;

    public QuestionRadio(BaseQuestion question) {
        super(question);
    }


    @Override
    public View getView(Context context) {
        inflate(context, R.layout.item_question_radio);
        return initView(view);
    }

    @Override
    protected boolean parseAnswer() {
        boolean hasAnswer = false;
        if (mRgContent != null ) {
            int checkedRadioButtonId = mRgContent.getCheckedRadioButtonId();
            // RadioGroup returns -1 when nothing is checked, and that case yields no answer.
            if(checkedRadioButtonId != -1){
                ArrayList<QuestionAnswerItemOptions> optionList = new ArrayList<>();
                hasAnswer = true;
                QuestionAnswerItemOptions options = new QuestionAnswerItemOptions();
                int index;
                // The checked button is found by id in the inflated view, and its child index
                // becomes the sequence: picking the second option stores 2.
                View radioButton = view.findViewById(checkedRadioButtonId);
                index = mRgContent.indexOfChild(radioButton);
                options.setOptionSeq(index + 1);
                optionList.add(options);
                mAnswerItem.setOptions(optionList);
            }
        }
        return hasAnswer;
    }

    @Override
    public void onResumeData(QuestionAnswerItem data) {
        if (data != null && data.getOptions() != null && data.getOptions().size() > 0) {
            if (mRgContent != null) {
                // Only the first saved option is used, because a single choice can be selected.
                QuestionAnswerItemOptions option = data.getOptions().get(0);
                int index = option.getOptionSeq();
                index -= 1;
                // A sequence past the last button is ignored.
                if (index < mRgContent.getChildCount()) {
                    RadioButton rb = (RadioButton)mRgContent.getChildAt(index);
                    rb.setChecked(true);
                }
            }
        }
    }

    @Override
    protected View initView(View convertView) {
        ArrayList<OptionItem> items = mQuestionInfo.getQuestionOptions();
        // An absent or empty option list aborts with an exception.
        if (items == null || items.size() <= 0) {
            throw new NullPointerException("Question is invalid in QuestionCheckBox!");
        }
        mRgContent = (RadioGroup)convertView.findViewById(R.id.radioGroup);
        // Clearing the check and the old buttons lets getView run again on the reused view without
        // duplicating or keeping a stale choice.
        mRgContent.clearCheck();
        mRgContent.removeAllViews();

        for (OptionItem item : items) {
            RadioButton rb = new RadioButton(mContext);
            rb.setText(item.getOption());
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            rb.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb.setButtonTintList(mContext.getResources().getColorStateList(R.color.colorAccent));
            }
            rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mRgContent.addView(rb);
        }

        return convertView;
    }
}
