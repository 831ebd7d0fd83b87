/*
 * Loads messages and reports the outcome to its view. loadMessages shows loading and asks
 * FakeMessageApi for page 0 with empty ids and count. In the callback it hides loading, then shows
 * the list, an empty state or an error. With FakeMessageApi the callback runs before fetchMessages
 * returns.
 */
package com.tencent.tesly.message;

import com.tencent.tesly.api.response.TeachGetMessageResponse;
import com.tencent.tesly.message.data.FakeMessageApi;
import com.tencent.tesly.message.data.MessageApi;

public class MessagePresenter implements MessageContract.Presenter {
    private MessageContract.MessageView view;

    public MessagePresenter(MessageContract.MessageView v) {
        this.view = v;
    }

    public void loadMessages() {
        view.showLoading();
        FakeMessageApi messageApi = new FakeMessageApi();
        // The view's Activity serves as the Context for the fetch.
        messageApi.fetchMessages(view.getContext(), 0, "", "", "", "", new MessageApi.ResponseCallback() {
            @Override
            public void onResponse(TeachGetMessageResponse response) {
                view.hideLoading();
                // A response whose data or list is null or empty counts as empty, not as an error;
                // only a null response reaches handleError.
                if (null != response) {
                    if (null != response.getData() && null != response.getData().getMessageList() && response.getData().getMessageList().size() > 0)
                        view.showMessages(response.getData().getMessageList());
                    else
                        view.showEmpty();
                } else {
                    handleError(response);
                }
            }

            public void handleError(Object t) {
                view.hideLoading();
                view.showError(t);
            }
        });
    }

    @Override
    public void start() {
        loadMessages();
    }
}
