/*
 * Contract for logging in, in two variants that each take a Context and BaseOkParams. loginTesly's
 * callback is typed with UserResposeData, while loginTeslyNew's uses Object.
 */
package com.tencent.tesly.data;

import android.content.Context;

import com.tencent.tesly.api.response.UserResposeData;
import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.LoginBean;
import com.tencent.tesly.data.param.BaseOkParams;

public interface LoginTeslySource {
	interface LoginTeslyCallback extends Callbacks.ResultCallback<UserResposeData> {
	}
	/**
	 * Requires a Context as well as the params. Neither method returns a value; results come
	 * through the callback.
	 */
	void loginTesly(Context context, BaseOkParams params, LoginTeslyCallback callback);


	interface LoginTeslyNewCallback extends Callbacks.ResultCallback<Object> {
	}
	void loginTeslyNew(Context context, BaseOkParams params, LoginTeslyNewCallback callback);
}
