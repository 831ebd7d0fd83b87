/*
 * File-question variant that changes only the add button. It asks the answer listener to open the
 * picker with request index 1 instead of the parent's 0, and passes the same callback that
 * collects the chosen paths.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;

public class FileAddQuestionView extends FileQuestionView {

    public FileAddQuestionView(Context context, CorpusItem item,
                               OnStateChangedListener listener,
                               QuestionMarker marker, OnAnswerChangedListener answerChangedListener) {
        super(context, item, listener, marker, answerChangedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_file_add:
                //1.显示选择文件界面
                notifyAnswerChanged(1, fileAddedListener);
                break;
            default:
                // Upload clicks and any other clicks keep the parent's behavior.
                super.onClick(v);
                break;
        }
    }
}
