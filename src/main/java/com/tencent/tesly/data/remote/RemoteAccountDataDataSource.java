/*
 * Sends account-related HTTP requests through OkHttpUtils and passes the results back through the
 * AccountDataSource callbacks. Each method builds one GET or POST request, starts it
 * asynchronously with execute, and returns at once. The outcome arrives later in a MyCallback
 * subclass that is given the expected response class, and its onResponse receives an object of
 * that type. Failures reach the caller only as the exception's message text, and responses are
 * forwarded without inspection. The class holds no fields, so its methods can be called in any
 * order and any number of times.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.api.response.AccountDetailResponse;
import com.tencent.tesly.api.response.UploadCheatInfoResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.bean.AccountBean;
import com.tencent.tesly.data.bean.PhoneBindBean;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * Every request here is independent and nothing is cached between calls.
 */
public class RemoteAccountDataDataSource implements AccountDataSource {
    @Override
    public void getCode(String userid, String phoneNum, final GetVerificationCodeCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_VERIFICATION_CODE.url)
                .addParams("userId", userid)
                .addParams("phoneNum", phoneNum)
                .addParams("platform", "0")
                .addParams("token", TokenUtils.buildPhoneToken(userid + phoneNum))
                .build()
                .execute(new MyCallback<PhoneBindBean.GetVerificationCodeResponse>(PhoneBindBean.GetVerificationCodeResponse.class) {
                    // Only the message of the exception is passed on, and it may be null; the Call
                    // and the request id are dropped. Every onError in this class follows the same
                    // pattern.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    // The response goes straight to the caller, and this code does not check
                    // whether the server reported success.
                    @Override
                    public void onResponse(PhoneBindBean.GetVerificationCodeResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Submits the received code as a POST. The token input extends the one used by getCode with
     * the code itself, so userId "u1", phoneNum "555" and code "9" give "u15559". Changing the
     * order of the concatenation changes the token.
     */
    @Override
    public void bindPhone(String userId, String phoneNum, String verificationCode, final BindPhoneCallback callback) {
        OkHttpUtils.post()
                .url(SSLApi.BIND_PHONE_NUM.url)
                .addParams("userId", userId)
                .addParams("phoneNum", phoneNum)
                .addParams("platform", "0")
                .addParams("code", verificationCode)
                .addParams("token", TokenUtils.buildPhoneToken(userId + phoneNum + verificationCode))
                .build()
                .execute(new MyCallback<PhoneBindBean.BindPhoneNumResponse>(PhoneBindBean.BindPhoneNumResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(PhoneBindBean.BindPhoneNumResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Looks up the number bound to userid, and here the token covers only the user id.
     */
    @Override
    public void getBindPhoneNum(String userid, final GetBindPhoneNumCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_BIND_PHONE_NUM.url)
                .addParams("userId", userid)
                .addParams("platform", "0")
                .addParams("token", TokenUtils.buildPhoneToken(userid))
                .build()
                .execute(new MyCallback<PhoneBindBean.GetBindPhoneNumResponse>(PhoneBindBean.GetBindPhoneNumResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(PhoneBindBean.GetBindPhoneNumResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Incremental score pull. Unlike the phone calls, the token uses buildToken over the openId
     * followed by TokenUtils.APP_SECRET. The count is turned into text with + "", while since and
     * max are passed through as the strings held in params.
     */
    @Override
    public void getScoreDetailList(IncrementalPullParams params, final GetScoreDetailCallback callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_SCORE_DETAIL.url)
                .addParams("token", TokenUtils.buildToken(params.getOpenId() + TokenUtils.APP_SECRET))
                .addParams("openId", params.getOpenId())
                .addParams("count", params.getCount() + "")
                .addParams("since", params.getSince())
                .addParams("max", params.getMax())
                .build()
                .execute(new MyCallback<AccountDetailResponse>(AccountDetailResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(AccountDetailResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Paged overload with its own endpoint and response type and no token. The user id travels as
     * uin and pageNum as currentPage, so pageSize 20 and pageNum 3 put currentPage=3 and
     * pageSize=20 in the query.
     */
    @Override
    public void getScoreDetailList(String userid, int pageSize, int pageNum, final GetScoreDetailCallbackNew callback) {
        OkHttpUtils
                .get()
                .url(SSLApi.GET_SCORE_DETAIL_NEW.url)
                .addParams("uin", userid)
                .addParams("currentPage", pageNum + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new MyCallback<AccountBean.ScoreDetailResponse>(AccountBean.ScoreDetailResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(AccountBean.ScoreDetailResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Posts the caller's map as form fields exactly as given. This method adds nothing, so any
     * token or identity fields must already be in the map.
     */
    @Override
    public void uploadCheatInfo(Map<String, String> map, final UploadCheatInfoCallback callback) {
        OkHttpUtils
                .post()
                .url(SSLApi.UPLOAD_CHEAT_INFO.url)
                .params(map)
                .build()
                .execute(new MyCallback<UploadCheatInfoResponse>(UploadCheatInfoResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(UploadCheatInfoResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * The user id becomes a path segment rather than a query parameter. For example, userid "42"
     * yields GET_MINE_DATA's URL followed by "/42/profile".
     */
    @Override
    public void getMineData(String userid, final GetMineDataCallback callback) {
        OkHttpUtils
                .get()
                .url(String.format("%s/%s/profile", SSLApi.GET_MINE_DATA.url, userid))
                .build()
                .execute(new MyCallback<AccountBean.GetMineDataResponse>(AccountBean.GetMineDataResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(AccountBean.GetMineDataResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }

    /**
     * Builds the URL the same way as getMineData, but on the API_USERS_OLD base with an
     * "attendance" suffix, for example base + "/42/attendance".
     */
    @Override
    public void getIsSigned(String userid, final GetIsSignedCallback callback) {
        OkHttpUtils
                .get()
                .url(String.format("%s/%s/attendance", SSLApi.API_USERS_OLD.url, userid))
                .build()
                .execute(new MyCallback<AccountBean.GetIsSignedResponse>(AccountBean.GetIsSignedResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(AccountBean.GetIsSignedResponse response, int id) {
                        callback.onSuccess(response);
                    }

                });
    }
}
