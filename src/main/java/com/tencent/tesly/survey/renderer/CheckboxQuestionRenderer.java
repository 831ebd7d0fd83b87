/*
 * Renders a multiple-choice question as one checkbox per option and converts between ticked boxes
 * and answer options. createView inflates the layout through the base class, then initViews adds
 * the checkboxes in option order, so a child's index in optionLayout matches the option's position
 * in the question. readAnswer collects the checked indexes as 1-based sequence numbers into the
 * shared answerItem, and fillAnswer ticks boxes again from such numbers.
 */
package com.tencent.tesly.survey.renderer;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.survey.models.QuestionAnswerItem;
import com.tencent.tesly.survey.models.QuestionAnswerItemOptions;

import java.util.ArrayList;

/*多选题*/
public class CheckboxQuestionRenderer extends QuestionRenderer {

    /**
     * Null until initViews runs; while null, readAnswer reports no answer and fillAnswer does
     * nothing.
     */
    protected LinearLayout optionLayout;

    public CheckboxQuestionRenderer(BaseQuestion questionItem) {
        super(questionItem);
    }

    @Override
    public View createView(Context context) {
        bindLayout(context, R.layout.item_question_checkbox);
        return initViews(rootView);
    }

    @Override
    protected View initViews(View rootView) {
        ArrayList<OptionItem> mOptions = question.getQuestionOptions();

        // A checkbox question with no options cannot be shown, so rendering stops with an
        // exception instead of producing an empty list.
        if (mOptions == null || mOptions.size() <= 0) {
            throw new NullPointerException("Question is invalid " + "in QuestionCheckBox!");
        }

        //选项所在布局
        optionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_checkboxes);
        //遍历选项，初始化CheckBox
        for (OptionItem item : mOptions) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
            checkBox.setText(item.getOption());
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkBox.setTextColor(context.getResources().getColor(R.color.color_text_black));
            // CompoundButton.setButtonTintList exists from API level 21, hence the version guard;
            // older devices keep the default button colour.
            if(Build.VERSION.SDK_INT >= 21) {
                checkBox.setButtonTintList(context.getResources().getColorStateList(R.color.colorAccent));
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(lp);
            optionLayout.addView(checkBox);
        }

        return rootView;
    }

    @Override
    protected boolean readAnswer() {
        if (optionLayout == null || optionLayout.getChildCount() <= 0) {
            return false;
        }

        boolean isChoose = false;

        ArrayList<QuestionAnswerItemOptions> options = new ArrayList<>();
        //答案选项
        for (int position = 0; position < this.optionLayout.getChildCount(); position++) {
            CheckBox checkBox = (CheckBox) optionLayout.getChildAt(position);
            if (checkBox.isChecked()) {
                QuestionAnswerItemOptions result = new QuestionAnswerItemOptions();
                // Child positions are 0-based and stored values 1-based: ticking the first and
                // third boxes gives seqs 1 and 3.
                result.setOptionSeq(position + 1);

                options.add(result);
                isChoose = true;
            }
        }

        // Nothing ticked counts as unanswered, and answerItem keeps whatever options it held
        // before.
        if (!isChoose) {
            return false;
        }

        this.answerItem.setOptions(options);
        return true;
    }

    //设置答案
    @Override
    public void fillAnswer(QuestionAnswerItem answerItem) {
        if (answerItem == null || answerItem.getOptions() == null || answerItem.getOptions().size() <= 0 || optionLayout == null) {
            return;
        }

        for (QuestionAnswerItemOptions options : answerItem.getOptions()) {
            // Converts the stored 1-based seq back to a child index; a seq beyond the number of
            // boxes present is skipped.
            int pos = options.getOptionSeq() - 1;
            if (pos < optionLayout.getChildCount()) {
                CheckBox checkBox = (AppCompatCheckBox) optionLayout.getChildAt(pos);
                checkBox.setChecked(true);
            }

        }
    }
}
