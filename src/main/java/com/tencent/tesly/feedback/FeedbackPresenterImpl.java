package com.tencent.tesly.feedback;

import android.content.Context;

/**
 * The presenter of DraftService: a report saved as a draft goes through the same checks as an
 * upload (parameters and bug directory) and is then kept locally by {@link DraftSaver} (the draft
 * record and bug.json) instead of being sent.
 */
public class FeedbackPresenterImpl extends DraftSaver {

    public FeedbackPresenterImpl(Context context, FeedbackContract.FeedbackView view) {
        super(context, view);
    }
}
