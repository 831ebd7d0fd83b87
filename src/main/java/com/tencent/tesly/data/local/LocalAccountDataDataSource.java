/*
 * Answers account requests from fixed in-memory objects instead of a server. Each answering method
 * ignores its arguments and calls onSuccess synchronously on the caller's thread before returning.
 */
package com.tencent.tesly.data.local;

import com.tencent.tesly.api.params.IncrementalPullParams;
import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.bean.PhoneBindBean;

import java.util.Map;

public class LocalAccountDataDataSource implements AccountDataSource {
    @Override
    public void getCode(String phoneNum, String openId, GetVerificationCodeCallback getVerificationCodeCallback) {
        PhoneBindBean.GetVerificationCodeResponse response=new PhoneBindBean.GetVerificationCodeResponse();
        response.setCode(0);
        getVerificationCodeCallback.onSuccess(response);
    }

    @Override
    public void bindPhone(String phoneNum, String vCode, String openId, BindPhoneCallback bindPhoneCallback) {
        PhoneBindBean.BindPhoneNumResponse response=new PhoneBindBean.BindPhoneNumResponse();
        response.setRet(0);
        bindPhoneCallback.onSuccess(response);
    }

    @Override
    public void getBindPhoneNum(String openId, GetBindPhoneNumCallback getBindPhoneNumCallback) {
        PhoneBindBean.GetBindPhoneNumResponse response=new PhoneBindBean.GetBindPhoneNumResponse();
        response.setRet(0);
        PhoneBindBean.GetBindPhoneNumResponseData data=new PhoneBindBean.GetBindPhoneNumResponseData();
        data.setPhoneNum("10086");
        response.setData(data);
        getBindPhoneNumCallback.onSuccess(response);
    }

    @Override
    public void getScoreDetailList(IncrementalPullParams param, GetScoreDetailCallback getScoreDetailCallback) {

    }

    @Override
    public void getScoreDetailList(String openId, int start, int count, GetScoreDetailCallbackNew getScoreDetailCallbackNew) {

    }

    @Override
    public void uploadCheatInfo(Map<String, String> params, UploadCheatInfoCallback uploadCheatInfoCallback) {

    }

    @Override
    public void getMineData(String openId, GetMineDataCallback getMineDataCallback) {

    }

    @Override
    public void getIsSigned(String uin, GetIsSignedCallback getIsSignedCallback) {

    }

}
