/*
 * Implements PersonalInfoDataSource by forwarding both calls to a RemotePersonalInfoDataSource
 * created in the constructor. Arguments and the caller's callback pass through unchanged.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemotePersonalInfoDataSource;
import com.tencent.tesly.database.table.UserPersonalInfo;

//获取个人信息，保存个人信息等
public class PersonalInfoDepository implements PersonalInfoDataSource {
    private RemotePersonalInfoDataSource remotePersonalInfoDataSource;
    public PersonalInfoDepository(){
        remotePersonalInfoDataSource = new RemotePersonalInfoDataSource();
    }
    @Override
    public void getPersonalInfo(String token, GetPersonalInfoCallback callback) {
        remotePersonalInfoDataSource.getPersonalInfo(token, callback);
    }

    @Override
    public void updatePersonalInfo(String token, String user_id, UserPersonalInfo userPersonalInfo, UpdatePersonalInfoCallback callback) {
        // The same UserPersonalInfo object is passed on; nothing is copied or checked here.
        remotePersonalInfoDataSource.updatePersonalInfo(token, user_id, userPersonalInfo, callback);
    }

}
