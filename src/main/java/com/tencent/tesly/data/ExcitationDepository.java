/*
 * Implements ExcitationDataSource by forwarding each call to one RemoteExcitationInDataSource made
 * in the constructor. Arguments keep their order and the caller's callback passes straight
 * through. Nothing is cached or transformed here, so behaviour and threading of results are
 * whatever the remote source provides.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteExcitationInDataSource;

public class ExcitationDepository implements ExcitationDataSource {
    /**
     * Shared by all seven forwarding methods. It is private and assigned only in the constructor,
     * so it is never replaced.
     */
    private RemoteExcitationInDataSource remoteMineInDataSource;

    public ExcitationDepository() {
        remoteMineInDataSource = new RemoteExcitationInDataSource();
    }

    @Override
    public void signIn(String access_token, SignInCallback callback) {
        remoteMineInDataSource.signIn(access_token, callback);
    }

    @Override
    public void getUpdateThanksInfo(String access_token, String sdkType, int page_size, GetUpdateThanksInfoCallback callback) {
        // sdkType and page_size get no checks here, so a zero or negative page_size reaches the
        // remote source unchanged.
        remoteMineInDataSource.getUpdateThanksInfo(access_token, sdkType, page_size, callback);
    }

    @Override
    public void getExcellentUser(String access_token, String sdkType, int page_size, GetExcellentUserCallback callback) {
        remoteMineInDataSource.getExcellentUser(access_token, sdkType, page_size, callback);
    }

    @Override
    public void getLuckyDrawRule(String access_token, GetLuckyDrawRuleCallback callback) {
        remoteMineInDataSource.getLuckyDrawRule(access_token, callback);
    }

    @Override
    public void getLuckyDrawResult(String access_token, GetLuckyDrawResultCallback callback) {
        remoteMineInDataSource.getLuckyDrawResult(access_token, callback);
    }

    @Override
    public void getOperatingResult(String access_token, GetOperatingResultCallback callback) {
        remoteMineInDataSource.getOperatingResult(access_token, callback);
    }

    @Override
    public void getOperatingNotify(GetOperationNotifyCallback callback) {
        // The only forwarded call without an access token.
        remoteMineInDataSource.getOperatingNotify(callback);
    }
}
