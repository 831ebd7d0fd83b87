/*
 * Declares how score-rank data is fetched for a user, with the result of type T delivered to the
 * given ResultCallback.
 */
package com.tencent.tesly.operation.scorerank.data;

import android.content.Context;

import com.tencent.tesly.base.Callbacks;

public interface IScoreRankDataSource<T> extends Callbacks {

    void getRankScoreData(Context mContext, int count, String userId, String reverse, int rankType, ResultCallback<T> iDataCallBack);

}
