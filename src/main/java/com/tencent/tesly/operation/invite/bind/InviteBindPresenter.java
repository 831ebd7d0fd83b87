/*
 * Sends a bind request through InviteDepository and routes the callback to the view. A response
 * with ret 0 stores the inviter id locally and shows a success message; any other response, or a
 * null one, reaches showError. The presenter keeps only the view reference, and each call creates
 * a new repository.
 */
package com.tencent.tesly.operation.invite.bind;

import com.tencent.tesly.data.InviteDataSource;
import com.tencent.tesly.data.InviteDepository;
import com.tencent.tesly.data.bean.InviteBean;
import com.tencent.tesly.util.AccountUtil;

public class InviteBindPresenter implements InviteBindContract.Presenter{
    private InviteBindContract.View mView;

    public InviteBindPresenter(InviteBindContract.View view) {
        this.mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void bindInvite(final String userId, final String teacherId) {
        InviteDepository inviteDepository = new InviteDepository();
        inviteDepository.bindInvite(userId, teacherId, new InviteDataSource.BindInviteCallback() {
            @Override
            public void onSuccess(InviteBean.BindInviteResponse response) {
                // Only ret 0 counts as success. A null response is passed on as null, so the view
                // falls back to its default error text.
                if(response != null && response.getRet() ==0 ) {
                    // The saved id is what the fragment later prefills into its input field.
                    AccountUtil.saveTeacherId(mView.getContext(), teacherId);
                    mView.showResult("绑定成功，你的邀请人是：" + teacherId);
                } else {
                    if (response == null) {
                        onFail(null);
                    } else {
                        onFail(response.getErrorInfo());
                    }
                }
            }

            @Override
            public void onFail(Object object) {
                mView.showError(object);
            }
        });
    }
}
