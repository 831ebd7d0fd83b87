/*
 * Free-text question. A listener on the EditText tells the base QuestionView, through
 * notifyStateChanged, whether the field holds any non-blank text. getAnswer returns the trimmed
 * text after TaskTextFormatter.stripInvalidChars. Media subclasses call initContent here first and
 * use layouts containing the same answer field.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.util.TaskTextFormatter;

public class TextQuestion extends QuestionView {

	protected EditText answerEditText;
	
	public TextQuestion(Context context, CorpusItem q, OnStateChangedListener listener) {
		super(context, q, listener);
	}

	@Override
	protected void initContent(View contentView) {
		answerEditText = (EditText) contentView.findViewById(R.id.editText_answer);
		// Both onTextChanged and afterTextChanged report the state, so one edit notifies the
		// listener twice with the same value. For example, typing a single space reports false and
		// then false again.
		answerEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null) {
					// The state is based on the trimmed text, matching getAnswer, so whitespace
					// alone does not count as answered.
					notifyStateChanged(!TextUtils.isEmpty(s.toString().trim()));
				} else {
					notifyStateChanged(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null) {
					notifyStateChanged(!TextUtils.isEmpty(s.toString().trim()));
				} else {
					notifyStateChanged(false);
				}
			}
		});
	}

	@Override
	public String getAnswer() {
		// Trimming happens before stripping, so an entry of " ab " reaches stripInvalidChars as
		// "ab".
		return TaskTextFormatter.stripInvalidChars(answerEditText.getText().toString().trim());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_data_task_question_text;
	}

}
