/*
 * Pairs the teaching-message presenter, which adds getMessage to BasePresenter, with a view that
 * adds showData for a list of message entries.
 */
package com.tencent.tesly.message;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.api.response.TeachGetMessageResponse;

import java.util.ArrayList;

public interface TeachMessageContract {

    interface Presenter extends BasePresenter {
        void getMessage();
    }

    interface View extends BaseView<Presenter> {
        void showData(ArrayList<TeachGetMessageResponse.TeachGetMessageResponseContent> datas);
    }
}
