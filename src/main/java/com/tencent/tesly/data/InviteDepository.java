/*
 * Implements InviteDataSource by forwarding each of its four calls to a RemoteInviteDataSource
 * created in the constructor. Arguments and callbacks pass through unchanged, and the methods'
 * order here differs from the interface with no effect.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.remote.RemoteInviteDataSource;

public class InviteDepository implements InviteDataSource {
    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * it.
     */
    RemoteInviteDataSource remoteInviteDataSource;

    public InviteDepository() {
        remoteInviteDataSource = new RemoteInviteDataSource();
    }

    @Override
    public void getInviteInfo(String access_token, GetInviteInfoCallback callback) {
        remoteInviteDataSource.getInviteInfo(access_token, callback);
    }

    @Override
    public void getMyInviteList(String access_token, GetMyInviteListCallback callback) {
        remoteInviteDataSource.getMyInviteList(access_token, callback);
    }

    @Override
    public void notifyInvitedTask(String access_token, String sdkType, NotifyInvitedTaskCallback callback) {
        remoteInviteDataSource.notifyInvitedTask(access_token, sdkType, callback);
    }

    @Override
    public void bindInvite(String access_token, String referralUserId, BindInviteCallback callback) {
        // Forwarded as received; no checks on an empty referralUserId here.
        remoteInviteDataSource.bindInvite(access_token, referralUserId, callback);
    }
}
