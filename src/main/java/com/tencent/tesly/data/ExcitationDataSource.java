/*
 * Contract for user incentive operations: signing in, listing update thanks and excellent users,
 * reading the lucky-draw rule and result, and reading operating results and notices. The two list
 * calls take an sdkType and a page_size, and their callbacks are typed with concrete response
 * classes. Every other callback uses Object. getOperatingNotify is the only call without an access
 * token.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.api.response.GetExcellentUserResponse;
import com.tencent.tesly.api.response.GetLuckyDrawResultResponse;
import com.tencent.tesly.api.response.GetLuckyDrawRuleResponse;
import com.tencent.tesly.api.response.GetOperatingResultResponse;
import com.tencent.tesly.api.response.GetOperationNotifyResponse;
import com.tencent.tesly.api.response.GetUpdateThanksInfoResponse;
import com.tencent.tesly.base.Callbacks;

public interface ExcitationDataSource {
    interface SignInCallback extends Callbacks.ResultCallback<Object> {
    }

    void signIn(String access_token, SignInCallback callback);

    interface GetUpdateThanksInfoCallback extends Callbacks.ResultCallback<GetUpdateThanksInfoResponse> {

    }

    /**
     * Takes a single page_size and no page or cursor argument, so each call asks for one batch.
     */
    void getUpdateThanksInfo(String access_token, String sdkType, int page_size, GetUpdateThanksInfoCallback callback);


    interface GetExcellentUserCallback extends Callbacks.ResultCallback<GetExcellentUserResponse> {

    }

    /**
     * Same argument shape as getUpdateThanksInfo, with its own typed callback.
     */
    void getExcellentUser(String access_token, String sdkType, int page_size, GetExcellentUserCallback callback);


    interface GetLuckyDrawRuleCallback extends Callbacks.ResultCallback<Object> {

    }

    void getLuckyDrawRule(String access_token, GetLuckyDrawRuleCallback callback);


    interface GetLuckyDrawResultCallback extends Callbacks.ResultCallback<Object> {

    }

    void getLuckyDrawResult(String access_token, GetLuckyDrawResultCallback callback);


    interface GetOperatingResultCallback extends Callbacks.ResultCallback<Object> {

    }

    void getOperatingResult(String access_token, GetOperatingResultCallback callback);

    interface GetOperationNotifyCallback extends Callbacks.ResultCallback<Object> {

    }

    /**
     * Needs no access token, unlike every other call here.
     */
    void getOperatingNotify(GetOperationNotifyCallback callback);
}
