/*
 * Pairs the golden-bug view and presenter: getGoldBug loads the list for a user id, and the view
 * receives the result through showData.
 */
package com.tencent.tesly.operation.goldbug;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;
import com.tencent.tesly.database.table.GoldenBugsData;

import java.util.ArrayList;

public interface GoldenBugContract {

    interface View extends BaseView<BasePresenter> {
        void showData(ArrayList<GoldenBugsData> data);
    }

    interface Presenter extends BasePresenter{

        void getGoldBug(String userId);

    }
}
