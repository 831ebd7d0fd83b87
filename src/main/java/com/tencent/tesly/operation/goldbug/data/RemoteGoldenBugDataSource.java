/*
 * Fetches a user's golden bug list with an HTTPS GET, replaces the locally stored GoldenBugsData
 * rows with the parsed items, records the item count in account settings, and passes the list to
 * the callback. A network error and a null response both end in onFail. A response with no list
 * still clears the table and succeeds with an empty list.
 */
package com.tencent.tesly.operation.goldbug.data;

import android.content.Context;

import com.tencent.tesly.api.params.GetGoldenBugParams;
import com.tencent.tesly.api.response.GoldenBugsResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.util.AccountUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class RemoteGoldenBugDataSource implements IGoldenBugDataSource<ArrayList<GoldenBugsData>> {

    @Override
    public void getGoldBugList(final Context context, String userId, final ResultCallback<ArrayList<GoldenBugsData>> callback) {
        // The query parameters come from this params object, which carries the user id.
        GetGoldenBugParams params = new GetGoldenBugParams();
        params.setUserId(userId);
        //请求黄金Bug列表
        OkHttpUtils.get()
                .url(SSLApi.GET_GOLDEN_BUG.url)
                .params(params.getParamMap())
                .build()
                .execute(new MyCallback<GoldenBugsResponse>(GoldenBugsResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures reach the caller only as the exception message, which
                        // can be null.
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GoldenBugsResponse response, int id) {
                        if (response == null) {
                            callback.onFail("返回数据为空");
                        } else {
                            BaseDaoObject objectRecord = new BaseDaoObject(context, GoldenBugsData.class);
                            // The table is wiped before the loop, so the stored rows match this
                            // response and no rows remain from earlier fetches.
                            objectRecord.deleteAll();
                            ArrayList<GoldenBugsData> list = new ArrayList<>();
                            if (response.getGoldenBugsDataList() != null) {
                                for (int i = 0; i < response.getGoldenBugsDataList().size(); i++) {
                                    // Each item is built by index i into a fresh GoldenBugsData,
                                    // and that same instance is both saved to the database and
                                    // added to the returned list.
                                    GoldenBugsData data = DataProcessing.parseGoldenBugsData(response, i, new GoldenBugsData());
                                    objectRecord.add(data);
                                    list.add(data);
                                    // Runs once per item but always stores the full list size, so
                                    // the saved count ends equal to the response size. A null or
                                    // empty list resets it to zero after the loop.
                                    AccountUtil.setGoldenBugCount(context, response.getGoldenBugsDataList().size());
                                }
                            }
                            AccountUtil.setGoldenBugCount(context, list.size());
                            // The callback gets the same objects that were just written to the
                            // database, in the response's order.
                            callback.onSuccess(list);
                        }
                    }
                });
    }
}
