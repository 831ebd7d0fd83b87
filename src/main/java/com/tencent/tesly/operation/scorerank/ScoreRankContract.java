/*
 * Interfaces pairing the leaderboard view, which receives a list of ranked entries, with a
 * presenter that fetches ranks by count, user, refresh flag and rank type.
 */
package com.tencent.tesly.operation.scorerank;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.mymvplibrary.view.Startable;
import com.tencent.tesly.database.table.PointSortedData;

import java.util.ArrayList;

public interface ScoreRankContract {
    interface View extends LoadingView<Presenter>{
        void showData(ArrayList<PointSortedData> datas);
    }

    interface Presenter extends Startable{
        void getRank(int count, String openId, String isRefresh, int rankType);
    }
}
