/*
 * Activity lifecycle callbacks. UserActionPlugin implements them and registers itself with
 * ActivityHooker to receive them.
 */
package com.tencent.tesly.sdk.useraction;

import android.app.Activity;

/**
 * 用于处理Activity的生命周期回调
 *
 */
public interface IActivityHandler {

	public void onActivityResume(Activity activity);

	public void onActivityStop(Activity activity);

	public void onActivityPause(Activity activity);

	public void onActivityDestory(Activity activity);
}
