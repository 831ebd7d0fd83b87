/*
 * Shows a non-cancelable dialog telling the user that their login has expired, with two ways out:
 * quit the app, or return to the login screen. Both buttons set the static
 * TicketInterceptor.isShowTimeout flag before tearing anything down. The confirm path also clears
 * activities and resets BaseAppManager, then launches the login activity in a new task.
 */
package com.tencent.tesly.account.offline;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.tencent.mymvplibrary.base.BaseAppManager;
import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.controller.AppKiller;
import com.tencent.tesly.data.interceptor.TicketInterceptor;

/**
 * 强制下线
 */

public class ForceOfflineActivity extends Activity {
  /**
   * Adds FLAG_ACTIVITY_NEW_TASK so that callers may pass a non-Activity context, such as an
   * application context, which Android otherwise rejects.
   */
  public static void activityStart(Context context) {
    Intent intent = new Intent(context, ForceOfflineActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // setCancelable(false) blocks dismissal by the back button or by touching outside, so the user
    // must pick one of the two buttons.
    builder.setTitle("注意").setMessage("登录信息已过期，请重新登陆，请确定").setCancelable(false).setNegativeButton("退出", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int i) {
        TicketInterceptor.isShowTimeout = true;
        dialog.cancel();
        AppKiller.getInstance().killApp(ForceOfflineActivity.this);
      }
    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
        TicketInterceptor.isShowTimeout = true;
        AppKiller.getInstance().killActivities();
        BaseAppManager.getInstance().reset();
        Intent intent = new Intent(ForceOfflineActivity.this, LoginActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
