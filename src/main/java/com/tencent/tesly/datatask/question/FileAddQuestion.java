/*
 * Handles the add button of a file question: a click on ib_file_add calls notifyAnswerChanged with
 * code 2 and the inherited fileAddedListener, and every other click id falls through to
 * FileQuestionView's own onClick.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;

public class FileAddQuestion extends FileQuestionView {

    public FileAddQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener, QuestionMarker marker, OnAnswerChangedListener answerChangedListener) {
        super(context, question, stateChangedListener, marker, answerChangedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_file_add:
                notifyAnswerChanged(2, fileAddedListener);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
