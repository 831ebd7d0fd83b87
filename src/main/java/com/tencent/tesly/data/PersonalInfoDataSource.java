/*
 * Contract for reading and updating the user's personal information. Both calls take the token.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.PersonalInformationUpdateResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.database.table.UserPersonalInfo;

//获取个人信息，保存个人信息等
public interface PersonalInfoDataSource {
    interface GetPersonalInfoCallback extends Callbacks.ResultCallback<UserPersonalInfo>{};
    void getPersonalInfo(String token, GetPersonalInfoCallback callback);


    interface UpdatePersonalInfoCallback extends Callbacks.ResultCallback<PersonalInformationUpdateResponse>{};
    /**
     * An update needs user_id in addition to the token, and takes the whole UserPersonalInfo
     * object rather than single fields.
     */
    void updatePersonalInfo(String token, String user_id, UserPersonalInfo userPersonalInfo, UpdatePersonalInfoCallback callback);



}
