/*
 * Fetches and updates a user's personal profile through HTTP GET requests to SSLApi endpoints.
 * Each request is signed with a token that TokenUtils.encryptToken computes from the open id
 * followed by TokenUtils.salt. Both methods return at once and report later through the caller's
 * callback: a transport error passes only its exception message to onFail, and the typed response
 * built by MyCallback goes unchanged to onSuccess.
 */
package com.tencent.tesly.data.remote;

import com.tencent.tesly.api.response.PersonalInformationUpdateResponse;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.PersonalInfoDataSource;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.database.table.UserPersonalInfo;
import com.tencent.tesly.util.TokenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RemotePersonalInfoDataSource implements PersonalInfoDataSource {


    @Override
    public void updatePersonalInfo(String openId, String nicknameFormat, UserPersonalInfo personalInfo, final UpdatePersonalInfoCallback callback) {

        // Every profile field is copied into a query parameter under the server's name, e.g. the
        // open id goes out as userid. personalInfo must be non-null because its getters are called
        // directly.
        Map<String, String> params = new HashMap<>();
        params.put("userid", openId);
        params.put("nickname", nicknameFormat);
        params.put("contactQQ", personalInfo.getContactQQ());
        params.put("contactMobilePhone", personalInfo.getContactMobilePhone());
        params.put("contactAddress", personalInfo.getContactAddress());
        params.put("contactWeChat", personalInfo.getContactWeChat());
        params.put("consignee", personalInfo.getConsignee());
        params.put("zipCode", personalInfo.getZipCode());
        // The token covers only the open id plus the salt, not the profile values, so editing
        // fields leaves the token unchanged.
        params.put("token", TokenUtils.encryptToken(openId + TokenUtils.salt));
        params.put("birthday", personalInfo.getBirthday());
        params.put("wechatSource", personalInfo.getWechatSource());
        // Concatenating with the empty string sends the sex value as its text form, e.g. a numeric
        // 1 is sent as "1".
        params.put("sex", "" + personalInfo.getSex());

        OkHttpUtils.get()
                .url(SSLApi.UPDATE_PERSONAL_INFO.url)
                .params(params)
                .build()
                .execute(new MyCallback<PersonalInformationUpdateResponse>(PersonalInformationUpdateResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(PersonalInformationUpdateResponse response, int id) {
                        callback.onSuccess(response);
                    }
                });

    }

    @Override
    public void getPersonalInfo(String openId, final GetPersonalInfoCallback callback) {

        // Unlike the update, this query sends the user under the name openId rather than userid.
        // The token is computed the same way, from openId plus the salt.
        OkHttpUtils.get()
                .url(SSLApi.GET_PERSONAL_INFO.url)
                .addParams("openId", openId)
                .addParams("token", TokenUtils.encryptToken(openId + TokenUtils.salt))
                .build()
                .execute(new MyCallback<UserPersonalInfo>(UserPersonalInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(UserPersonalInfo response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }
}
