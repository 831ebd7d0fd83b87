/*
 * Declares the contract between the upload presenter, which takes a feedback and its directory,
 * and the view, which receives progress, failure and success callbacks.
 */
package com.tencent.tesly.feedback;

import com.tencent.mymvplibrary.base.BasePresenter;
import com.tencent.tesly.data.param.FeedbackParams;

public interface FeedbackContract {

    interface FeedbackPresenter extends BasePresenter {

        void upload(FeedbackParams feedbackParams, String bugDir, boolean isFromDraft);

    }

    interface FeedbackView {

        void onProgress(final int percent);

        void onFailure(Object reason);

        void onSuccess();

    }
}
