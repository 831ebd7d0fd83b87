/*
 * Declares the view and presenter pair for binding an inviter: the presenter sends the bind
 * request, and the view shows the result text.
 */
package com.tencent.tesly.operation.invite.bind;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.mymvplibrary.view.Startable;

public class InviteBindContract {
    interface View extends LoadingView<Presenter> {
        void showResult(String result);
    }

    interface Presenter extends Startable {
        void bindInvite(String userId, String inviteCode);
    }
}
