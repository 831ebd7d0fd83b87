/*
 * Issues the reward and activity requests: sign-in, thanks and top-user lists, lucky-draw rule and
 * result, and operating results and notices. Each method builds a GET with OkHttpUtils and runs it
 * asynchronously. Most methods add a token from TokenUtils.buildToken over a concatenation of some
 * of the sent values and TokenUtils.APP_SECRET. Replies arrive in MyCallback as the given response
 * class and are forwarded unchanged, while failures reach the caller only as the exception's
 * message. No state is held between calls.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.GetExcellentUserResponse;
import com.tencent.tesly.api.response.GetLuckyDrawResultResponse;
import com.tencent.tesly.api.response.GetLuckyDrawRuleResponse;
import com.tencent.tesly.api.response.GetOperatingResultResponse;
import com.tencent.tesly.api.response.GetOperationNotifyResponse;
import com.tencent.tesly.api.response.GetUpdateThanksInfoResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RemoteExcitationInDataSource implements ExcitationDataSource {
    /**
     * Sends the username as openId with source "android", and the token input repeats both. For
     * username "u1" the input is "u1android" followed by APP_SECRET.
     */
    @Override
    public void signIn(String username, final SignInCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.SIGN_IN.url)
                .addParams("openId", username)
                .addParams("source", "android")
                .addParams("token", TokenUtils.buildToken(username + "android" + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<AttendInfoResponse>(AttendInfoResponse.class) {
                    // Only e.getMessage() is forwarded, and it may be null; every onError below
                    // does the same.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(AttendInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * The token covers since and max_time but not count. For since "100" and max_time "200" the
     * input is "100200" followed by APP_SECRET, and count only becomes text for the query.
     */
    @Override
    public void getUpdateThanksInfo(String since, String max_time, final int count, final GetUpdateThanksInfoCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_UPDATE_THANKS_INFO.url)
                .addParams("since", since)
                .addParams("max_time", max_time)
                .addParams("count", count + "")
                .addParams("token", TokenUtils.buildToken(since + max_time + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<GetUpdateThanksInfoResponse>(GetUpdateThanksInfoResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetUpdateThanksInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * The parameter max is sent under the name max_time. Unlike getUpdateThanksInfo, the token
     * covers only since plus APP_SECRET.
     */
    @Override
    public void getExcellentUser(String since, String max, final int count, final GetExcellentUserCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_EXCELLENT_USER.url)
                .addParams("since", since)
                .addParams("max_time", max)
                .addParams("count", count + "")
                .addParams("token", TokenUtils.buildToken(since + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<GetExcellentUserResponse>(GetExcellentUserResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetExcellentUserResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Sends uin as user_id, and the token input is uin followed by APP_SECRET. getLuckyDrawResult
     * and getOperatingResult use the same scheme on their own endpoints.
     */
    @Override
    public void getLuckyDrawRule(String uin, final GetLuckyDrawRuleCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_LUCKY_DRAW_RULE.url)
                .addParams("user_id", uin)
                .addParams("token", TokenUtils.buildToken(uin + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<GetLuckyDrawRuleResponse>(GetLuckyDrawRuleResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetLuckyDrawRuleResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Differs from getLuckyDrawRule only in its endpoint and response type.
     */
    @Override
    public void getLuckyDrawResult(String userid, final GetLuckyDrawResultCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_LUCKY_DRAW_RESULT.url)
                .addParams("user_id", userid)
                .addParams("token", TokenUtils.buildToken(userid + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<GetLuckyDrawResultResponse>(GetLuckyDrawResultResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetLuckyDrawResultResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Uses the same user_id and token scheme on GET_OPERATION_RESULT and expects a
     * GetOperatingResultResponse.
     */
    @Override
    public void getOperatingResult(String userid, final GetOperatingResultCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_OPERATION_RESULT.url)
                .addParams("user_id", userid)
                .addParams("token", TokenUtils.buildToken(userid + TokenUtils.APP_SECRET))
                .build()
                .execute(new MyCallback<GetOperatingResultResponse>(GetOperatingResultResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetOperatingResultResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * The only request in this class with no parameters and no token.
     */
    @Override
    public void getOperatingNotify(final GetOperationNotifyCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_OPERATION_NOTIFY.url)
                .build()
                .execute(new MyCallback<GetOperationNotifyResponse>(GetOperationNotifyResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetOperationNotifyResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }
}
