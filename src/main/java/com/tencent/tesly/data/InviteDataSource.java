/*
 * Contract for invitation features: binding the user to a referrer, notifying about invited users'
 * tasks, and reading the user's invite list and invite info. Every callback here is typed with a
 * concrete response class.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.GetStudentListResponse;
import com.tencent.tesly.api.response.NotifyStudentTaskResponse;
import com.tencent.tesly.api.response.StudentInfoResponse;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.InviteBean;

public interface InviteDataSource {
    interface BindInviteCallback extends Callbacks.ResultCallback<InviteBean.BindInviteResponse> {
    }

    /**
     * referralUserId names the user to bind to, passed as a string.
     */
    void bindInvite(String access_token, String referralUserId, BindInviteCallback callback);

    interface NotifyInvitedTaskCallback extends Callbacks.ResultCallback<NotifyStudentTaskResponse> {
    }

    /**
     * Takes an sdkType alongside the token.
     */
    void notifyInvitedTask(String access_token, String sdkType, NotifyInvitedTaskCallback callback);

    interface GetMyInviteListCallback extends Callbacks.ResultCallback<GetStudentListResponse> {
    }

    void getMyInviteList(String access_token, GetMyInviteListCallback callback);

    interface GetInviteInfoCallback extends Callbacks.ResultCallback<StudentInfoResponse> {
    }

    void getInviteInfo(String access_token, GetInviteInfoCallback callback);
}
