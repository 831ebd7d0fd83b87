/*
 * Fetches golden bugs for a user through a new RemoteGoldenBugDataSource on each request and
 * routes the outcome to the view. The view's context is captured once at construction and reused
 * for every request.
 */
package com.tencent.tesly.operation.goldbug;

import android.content.Context;

import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.operation.goldbug.data.RemoteGoldenBugDataSource;

import java.util.ArrayList;

public class GoldenBugPresenter implements GoldenBugContract.Presenter{

    private GoldenBugContract.View mView;
    private Context mContext;

    public GoldenBugPresenter(GoldenBugContract.View view){
        mView = view;
        mContext = mView.getContext();
    }

    @Override
    public void start() {

    }

    @Override
    public void getGoldBug(String userId) {
        RemoteGoldenBugDataSource dataSource = new RemoteGoldenBugDataSource();
        dataSource.getGoldBugList(mContext, userId, new Callbacks.ResultCallback<ArrayList<GoldenBugsData>>() {
            @Override
            public void onSuccess(ArrayList<GoldenBugsData> data) {
                // Null and zero-size results both count as empty, so showData only receives a
                // non-empty list.
                if (data == null || data.size() == 0) {
                    mView.showEmpty();
                } else {
                    mView.showData(data);
                }
            }

            @Override
            public void onFail(Object msg) {
                // The failure message is passed on unchanged; the view decides whether to show it.
                mView.showError(msg);
            }
        });
    }
}
