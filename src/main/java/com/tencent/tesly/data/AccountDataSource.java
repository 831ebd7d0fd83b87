/*
 * Declares the account operations: requesting a phone verification code, binding a phone, reading
 * the bound number, two ways of paging score details, uploading cheat information, and reading the
 * user's coin data and sign-in state. Each operation takes its inputs plus its own callback
 * interface. Every callback here extends Callbacks.ResultCallback with Object as its type
 * argument, so this contract fixes no result type.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.api.response.AccountDetailResponse;
import com.tencent.tesly.api.response.UploadCheatInfoResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.AccountBean;
import com.tencent.tesly.data.bean.PhoneBindBean;

import java.util.Map;

public interface AccountDataSource {
    //获取手机验证码
    interface GetVerificationCodeCallback extends Callbacks.ResultCallback<Object> {
    }

    /**
     * Returns nothing; the outcome for the phone number and token reaches the caller only through
     * the callback.
     */
    void getCode(String mPhoneNum, String token, GetVerificationCodeCallback callback);

    //绑定手机号码
    interface BindPhoneCallback extends Callbacks.ResultCallback<Object> {
    }

    void bindPhone(String mPhoneNum, String mCode, String token, BindPhoneCallback callback);

    //获取手机号码
    interface GetBindPhoneNumCallback extends Callbacks.ResultCallback<Object> {
    }

    void getBindPhoneNum(String token, GetBindPhoneNumCallback callback);

    //获取用户明细信息
    interface GetScoreDetailCallback extends Callbacks.ResultCallback<Object> {
    }

    /**
     * Incremental variant; its paging state travels inside IncrementalPullParams rather than as
     * separate arguments.
     */
    void getScoreDetailList(IncrementalPullParams incrementalPullParams, GetScoreDetailCallback callback);


    interface GetScoreDetailCallbackNew extends Callbacks.ResultCallback<Object> {
    }

    /**
     * Page-numbered overload. Its distinct callback type is what lets the compiler pick this
     * overload over the incremental one.
     */
    void getScoreDetailList(String token, int page, int page_size, GetScoreDetailCallbackNew callback);

    //上传作弊信息
    interface UploadCheatInfoCallback extends Callbacks.ResultCallback<Object> {
    }

    /**
     * Cheat details travel as a flat string-to-string map, so the caller chooses the keys.
     */
    void uploadCheatInfo(Map<String, String> cheatInfoParametersMap, UploadCheatInfoCallback callback);


    //获取我的金币等信息
    interface GetMineDataCallback extends Callbacks.ResultCallback<Object> {
    }

    void getMineData(String accessToken, GetMineDataCallback callback);

    interface GetIsSignedCallback extends Callbacks.ResultCallback<Object> {
    }

    void getIsSigned(String accessToken, GetIsSignedCallback callback);
}
