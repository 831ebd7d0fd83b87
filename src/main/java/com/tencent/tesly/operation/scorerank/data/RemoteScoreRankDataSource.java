/*
 * Fetches a score ranking with an HTTP GET and turns each returned entry into a PointSortedData,
 * handing the whole list to the caller's callback. Request parameters come from the caller's
 * arguments plus a hashed token. MyCallback parses the body as PersonalSortedDataRespose.
 * Transport errors and a null body both end in the caller's onFail, and any non-null body ends in
 * onSuccess.
 */
package com.tencent.tesly.operation.scorerank.data;

import android.content.Context;

import com.tencent.tesly.api.params.GetScoreRankParams;
import com.tencent.tesly.api.response.PersonalSortedDataRespose;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;

import okhttp3.Call;

public class RemoteScoreRankDataSource implements IScoreRankDataSource<ArrayList<PointSortedData>> {

    @Override
    public void getRankScoreData(Context mContext, int count, String userId, String reverse, final int rankType, final ResultCallback<ArrayList<PointSortedData>> iDataCallBack) {
        GetScoreRankParams params = new GetScoreRankParams();
        params.setCount(count);
        params.setRankType(rankType);

        params.setUserId(userId);
        // The same userId is sent under both the userId and userIdUp parameters.
        params.setUserIdUp(userId);
        params.setReverse(reverse);
        // The token is the MD5 of userId, rankType and the salt joined as strings; for example,
        // user "abc" with rankType 2 hashes "abc2" followed by the salt.
        params.setToken(TokenUtils.md5(userId + rankType + TokenUtils.salt));

        String url = SSLApi.GET_SCORE_RANK.url;
        GetBuilder builder = OkHttpUtils.get().url(url);
        builder.params(params.getParamMap()).build()
                .execute(new MyCallback<PersonalSortedDataRespose>(PersonalSortedDataRespose.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception message is forwarded as is, so the caller may receive null
                        // here.
                        onFail(e.getMessage());
                    }

                    // A plain helper on the anonymous callback rather than an override; it lets
                    // both the error path and the null-body path reach the caller's onFail the
                    // same way.
                    public void onFail(Object errMsg) {
                        iDataCallBack.onFail(errMsg);
                    }

                    @Override
                    public void onResponse(PersonalSortedDataRespose response, int id) {
                        if (response == null) {
                            // A null parsed body counts as a failure with a fixed message, not as
                            // an empty success.
                            onFail("数据返回为空");
                        } else {

                            // When sortedData is null or empty, the loop is skipped and the caller
                            // gets an empty list through onSuccess.
                            ArrayList<PointSortedData> pointSortedDatas = new ArrayList<>();
                            if (response.getSortedData() != null && response.getSortedData().size() > 0) {
                                for (int i = 0; i < response.getSortedData().size(); i++) {
                                    PointSortedData sortedPoint = new PointSortedData();
                                    if(response.getSortedData().get(i).getOpenid() != null){
                                        sortedPoint.setOpenid(response.getSortedData().get(i).getOpenid());
                                    }else{
                                        // A missing openid is stored as "0", so every entry
                                        // carries a non-null id.
                                        sortedPoint.setOpenid("0");
                                    }
                                    // Rank positions are 1-based: the entry at index 0 is passed
                                    // position 1, index 1 position 2, and so on.
                                    pointSortedDatas.add(DataProcessing.updatePointSortedData(response, i, sortedPoint,
                                            rankType, (i + 1)));
                                }
                            }

                            iDataCallBack.onSuccess(pointSortedDatas);
                        }
                    }
                });
    }

}
