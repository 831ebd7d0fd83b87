/*
 * A FeedbackService variant whose presenter is a FeedbackPresenterImpl built with this service's
 * context.
 */
package com.tencent.tesly.feedback;

public class DraftService extends FeedbackService {
    @Override
    protected FeedbackContract.FeedbackPresenter createPresenter() {
        return new FeedbackPresenterImpl(context, this);
    }
}
