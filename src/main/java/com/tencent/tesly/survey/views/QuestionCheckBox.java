/*
 * Multi-choice survey question. getView inflates the checkbox layout and adds one checkbox for
 * each option, in the question's order. parseAnswer records the 1-based positions of the ticked
 * boxes, and onResumeData ticks boxes again from saved positions. Positions, not option text, link
 * a saved answer to the widgets, so the option order must stay the same between saving and
 * restoring.
 */
package com.tencent.tesly.survey.views;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.survey.models.QuestionAnswerItemOptions;

import java.util.ArrayList;

/**
 * ClassName:QuestionCheckBox
 * Function: checkbox类型的问题
 */
public class QuestionCheckBox extends BaseQuestionView{


    protected LinearLayout mLlCheckboxes;

    public QuestionCheckBox(BaseQuestion question) {
        super(question);
    }

    @Override
    public View getView(Context context) {
        inflate(context, R.layout.item_question_checkbox);
        return initView(view);
    }

    @Override
    protected View initView(View convertView) {
        ArrayList<OptionItem> items = mQuestionInfo.getQuestionOptions();
        // A missing or empty option list is treated as a malformed question and aborts view
        // creation.
        if (items == null || items.size() <= 0) {
            throw new NullPointerException("Question is invalid in QuestionCheckBox!");
        }
        mLlCheckboxes = (LinearLayout)convertView.findViewById(R.id.linearLayout_checkboxes);
        // Clearing first stops repeated getView calls from stacking duplicate checkboxes on the
        // reused view.
        mLlCheckboxes.removeAllViews();
        for (OptionItem item : items) {
            AppCompatCheckBox space = new AppCompatCheckBox(mContext);
            space.setText(item.getOption());
            space.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            space.setTextColor(mContext.getResources().getColor(R.color.color_text_black));
            // Button tinting needs API 21; older devices keep the default checkbox look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                space.setButtonTintList(mContext.getResources().getColorStateList(R.color.colorAccent));
            }
            space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mLlCheckboxes.addView(space);
        }

        return convertView;
    }

    @Override
    protected boolean parseAnswer() {
        boolean hasAnswer = false;
        // Before getView has run the container is null, so no answer is reported.
        if (mLlCheckboxes != null && mLlCheckboxes.getChildCount() > 0) {
            ArrayList<QuestionAnswerItemOptions> optionList = new ArrayList<>();
            for (int i = 0; i < mLlCheckboxes.getChildCount(); i++) {
                CheckBox cb = (CheckBox)mLlCheckboxes.getChildAt(i);
                if (cb.isChecked()) {
                    hasAnswer = true;
                    QuestionAnswerItemOptions options = new QuestionAnswerItemOptions();
                    // Sequence numbers are 1-based child positions: ticking the first and third of
                    // three boxes stores 1 and 3.
                    options.setOptionSeq(i + 1);
                    optionList.add(options);
                }
            }

            // When nothing is ticked, the answer item's earlier options are left untouched and
            // false is returned.
            if (hasAnswer) {
                mAnswerItem.setOptions(optionList);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResumeData(QuestionAnswerItem data) {
        if (data != null && data.getOptions() != null && data.getOptions().size() > 0) {
            if (mLlCheckboxes != null) {
                for (QuestionAnswerItemOptions option : data.getOptions()) {
                    // Turns the 1-based sequence back into a child index and skips any sequence
                    // beyond the last box. Restoring only ticks boxes; it never unticks them.
                    int index = option.getOptionSeq() - 1;
                    if (index < mLlCheckboxes.getChildCount()) {
                        AppCompatCheckBox space = (AppCompatCheckBox)mLlCheckboxes.getChildAt(index);
                        space.setChecked(true);
                    }
                }
            }

        }
    }

}
