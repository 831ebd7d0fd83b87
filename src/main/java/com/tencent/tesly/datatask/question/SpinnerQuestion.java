/*
 * Drop-down question backed by an AutoCompleteSpinner whose entries come from the question
 * options. On each pick, initContent records both the 1-based position and the picked string.
 * getAnswer returns that position only while the spinner's current selection still equals an
 * option text, because the field also accepts typing. isSelectionValid calls buildSpinnerItems
 * again, so both read the same options.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.widget.spinner.AutoCompleteSpinner;
import com.tencent.tesly.widget.spinner.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 -- 下拉框组件
 */
public class SpinnerQuestion extends QuestionView {

    private AutoCompleteSpinner spinner;
    /**
     * 1-based position of the last pick in the full option list, as a string; this is the answer,
     * not the option's own seq.
     */
    private String selectedSeq;
    /**
     * Set on every pick and only checked for null, to tell whether anything was ever picked.
     */
    private String selectedText;

    public SpinnerQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
    }

    @Override
    protected void initContent(View view) {
        spinner = (AutoCompleteSpinner) view.findViewById(R.id.auto_complete_spinner);
        final List<SpinnerItem> items = buildSpinnerItems();
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);
        spinner.setAdapter(adapter);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked option's 1-based position in the full option list, not in the list
                // filtered by typed text. For example, the first option gives "1".
                selectedSeq = items.indexOf(parent.getItemAtPosition(position)) + 1 + "";
                ToastUtils.showShortToast(context, "选择了：" + spinner.getSelectedItem().toString());
                selectedText = spinner.getSelectedItem().toString();
            }
        });
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before showing makes every tap reopen the drop-down list.
                spinner.dismissDropDown();
                spinner.showDropDown();
            }
        });
    }

    @Override
    public String getAnswer() {
        String answer = null;
        if (selectedText != null) {
            // For example, picking the second option "B" returns "2". If the selection then reads
            // "Bx", no option matches, so a toast appears and null is returned. An empty selection
            // also returns the last picked position.
            if (TextUtils.isEmpty(spinner.getSelectedItem().toString()) || isSelectionValid(spinner.getSelectedItem().toString())) {
                answer = selectedSeq;
            } else {
                ToastUtils.showShortToast(context, "请勿修改选项");
            }
        }
        return answer;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_spinner;
    }

    private List<SpinnerItem> buildSpinnerItems() {
        List<SpinnerItem> items = new ArrayList<>();
        if (question != null) {
            if (question.getOptions() != null) {
                for (int i = 0; i < question.getOptions().size(); i++) {
                    items.add(new SpinnerItem(question.getOptions().get(i).getSeq(), question.getOptions().get(i).getOption()));
                }
            }
        }
        return items;
    }

    /**
     * Exact, case-sensitive match against every option text; empty text never matches.
     */
    private boolean isSelectionValid(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (SpinnerItem item : buildSpinnerItems()) {
                if (text.equals(item.text)) {
                    return true;
                }
            }
        }
        return false;
    }

}
