/*
 * Implements AccountDataSource by forwarding each call, with its arguments in the same order, to
 * the matching method of the remote source in mRemoteDepository. The caller's callback is passed
 * straight through, so results arrive only via that callback. Both source fields are created by
 * field initializers, so each repository instance owns its own pair.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.data.local.LocalAccountDataDataSource;
import com.tencent.tesly.data.remote.RemoteAccountDataDataSource;

import java.util.Map;

/**
 * 获取账户相关信息
 */

public class AccountDepository implements AccountDataSource {
    LocalAccountDataDataSource mLocalDepository = new LocalAccountDataDataSource();
    /**
     * Target of every delegation below. The field initializer creates it, so it exists before any
     * method can run.
     */
    RemoteAccountDataDataSource mRemoteDepository = new RemoteAccountDataDataSource();

    @Override
    public void getCode(String mPhoneNum, String token, GetVerificationCodeCallback callback) {
        // Nothing is validated here; an empty phone number or token reaches the remote source as
        // given.
        mRemoteDepository.getCode(mPhoneNum, token, callback);
    }

    @Override
    public void bindPhone(String mPhoneNum, String mCode, String token, BindPhoneCallback callback) {
        mRemoteDepository.bindPhone(mPhoneNum, mCode, token, callback);
    }

    @Override
    public void getBindPhoneNum(String token, GetBindPhoneNumCallback callback) {
        mRemoteDepository.getBindPhoneNum(token, callback);
    }

    @Override
    public void getScoreDetailList(IncrementalPullParams incrementalPullParams, GetScoreDetailCallback callback) {
        // Overload resolution uses the callback's static type. GetScoreDetailCallback selects the
        // remote source's incremental variant.
        mRemoteDepository.getScoreDetailList(incrementalPullParams, callback);
    }

    @Override
    public void getScoreDetailList(String token, int page, int page_size, GetScoreDetailCallbackNew callback) {
        // Selected when a GetScoreDetailCallbackNew is passed. page and page_size are forwarded
        // without range checks, so zero or negative values go through unchanged.
        mRemoteDepository.getScoreDetailList(token, page, page_size, callback);
    }


    @Override
    public void uploadCheatInfo(Map<String, String> cheatInfoParametersMap, UploadCheatInfoCallback callback) {
        // The map is handed on as received, with no copying or checks here.
        mRemoteDepository.uploadCheatInfo(cheatInfoParametersMap, callback);
    }

    @Override
    public void getMineData(String accessToken, GetMineDataCallback callback) {
        mRemoteDepository.getMineData(accessToken, callback);
    }

    @Override
    public void getIsSigned(String accessToken, GetIsSignedCallback callback) {
        mRemoteDepository.getIsSigned(accessToken, callback);
    }
}
