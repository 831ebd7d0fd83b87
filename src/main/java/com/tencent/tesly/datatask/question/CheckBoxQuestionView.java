/*
 * Multiple-choice question view: one checkbox is inflated for each option of the question into a
 * vertical container, and any toggle reports the question as answered. The answer is rebuilt from
 * the checkbox states on demand as one-based positions joined by semicolons. That result therefore
 * depends on the container holding only these checkboxes, in option order.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.download.util.StringUtils;
import com.tencent.tesly.survey.models.OptionItem;

import java.util.ArrayList;

public class CheckBoxQuestionView extends QuestionView {

    protected LinearLayout checkboxContainer;

    public CheckBoxQuestionView(Context context, CorpusItem question,
                                OnStateChangedListener listener) {
        super(context, question, listener);
    }

    @Override
    protected void initContent(View parentView) {
        ArrayList<OptionItem> options = question.getOptions();
        // A question with no options is treated as malformed and throws at once, so an empty or
        // null list never reaches the loop.
        if (options == null || options.size() <= 0) {
            throw new NullPointerException("Question is invalid in QuestionCheckBox!");
        }

        // Looked up on rootView rather than on the parameter; when called from inflateView both
        // are the same view.
        checkboxContainer = (LinearLayout) rootView.findViewById(R.id.linearLayout_checkboxes);

        for (OptionItem option : options) {
            // Inflated with a null parent, so the XML root's layout params are not applied and
            // addView supplies default ones.
            AppCompatCheckBox checkBox = (AppCompatCheckBox) LayoutInflater.from(context)
                    .inflate(R.layout.base_checkbox_button_question, null);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Option text is parsed as HTML, and the link movement method makes embedded links
            // clickable.
            checkBox.setText(Html.fromHtml(option.getOption()));
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Passes true whether the box was checked or unchecked; the actual selection
                    // is read later through getAnswer.
                    notifyStateChanged(true);
                }
            });
            checkboxContainer.addView(checkBox);
        }
    }

    // 多个答案用;隔开
    @Override
    public String getAnswer() {
        // Example: with four options and the second and fourth checked, the loop appends "2;4;"
        // and the trailing separator is cut to give "2;4". Null is returned when nothing is
        // checked or the container is absent, and isAnswerValid treats that as no answer.
        StringBuilder mAnswer = new StringBuilder();
        if (checkboxContainer != null && checkboxContainer.getChildCount() > 0) {
            ArrayList<String> mAnswers = new ArrayList<>();
            boolean flag = false;
            //前面存储的是index
            for (int i = 0; i < checkboxContainer.getChildCount(); i++) {
                CheckBox v = (CheckBox) checkboxContainer.getChildAt(i);
                if (v.isChecked()) {
                    flag = true;
                    // i is zero-based; adding one makes the stored positions start at 1.
                    mAnswer.append(i + 1);
                    mAnswer.append(";");
                }
            }
            if (flag) {
                String answer = mAnswer.toString();
                if (!StringUtils.isEmpty(answer)) {
                    // flag guarantees at least one "n;" pair, so cutting the last character only
                    // ever drops a separator.
                    answer = answer.substring(0, answer.length() - 1);
                }
                return answer;
            }
        }

        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_checkbox;
    }
}
