/*
 * Pairs the message presenter with the view it drives: the presenter adds nothing to
 * BasePresenter, and the view adds one call that receives the loaded message list.
 */
package com.tencent.tesly.message;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

import java.util.ArrayList;

public interface MessageContract {
    interface Presenter extends BasePresenter {
    }

    interface MessageView extends BaseView<Presenter> {
        public void showMessages(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> messages);
    }
}
