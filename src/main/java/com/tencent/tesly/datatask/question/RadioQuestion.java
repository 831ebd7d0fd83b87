/*
 * Base single-choice question. initContent inflates one radio button per option into a RadioGroup,
 * and getAnswer turns the checked button into its 1-based position. Each check change reports
 * through notifyStateChanged whether anything is selected. Subclasses add media by calling this
 * initContent first and overriding getLayoutId, and their layout must contain the radioGroup view.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;

public class RadioQuestion extends QuestionView {

    protected RadioGroup optionGroup;

    public RadioQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
    }

    @Override
    protected void initContent(View view) {
        ArrayList<OptionItem> itemList = question.getOptions();
        // With no options the group is never looked up, so optionGroup stays null and getAnswer
        // returns null; the user only sees a toast.
        if (itemList != null && itemList.size() > 0) {
            optionGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    notifyStateChanged(checkedId != -1);
                }
            });
            for (OptionItem item : itemList) {
                AppCompatRadioButton radioButton = (AppCompatRadioButton) LayoutInflater.from(context).inflate(R.layout.base_radio_button_question, null);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Option text is rendered as HTML, and the link movement method keeps links inside
                // an option clickable.
                radioButton.setText(Html.fromHtml(item.getOption()));
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                optionGroup.addView(radioButton);
            }
        } else {
            ToastUtils.showShortToast(context, "题目解析失败，缺少选项");
        }
    }

    @Override
    public String getAnswer() {
        // The answer is the checked button's child index plus one, as a string: checking the third
        // option gives "3". Nothing checked, or no group, gives null.
        return optionGroup != null && optionGroup.getCheckedRadioButtonId() != -1 ? optionGroup.indexOfChild(rootView.findViewById(optionGroup.getCheckedRadioButtonId())) + 1 + "" : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_radio;
    }
}
