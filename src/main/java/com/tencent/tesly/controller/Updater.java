/*
 * Checks a server for a newer app build and drives the upgrade dialog. checkNewVersionHttps
 * queries the SSL endpoint and falls back to checkNewVersion over AsyncHttpClient when that
 * request errors. Both copy version, URLs, feature text and the force flag into instance fields,
 * save the force flag through AccountUtil and compare the version code with the installed one. A
 * newer build opens a non-cancelable dialog; otherwise the check_update_result_notify broadcast
 * tells listeners the check ended. The update button starts the download and shows a progress
 * dialog that updateProgress advances and closes at 100.
 */
package com.tencent.tesly.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.ssl.SSLApi;
import com.tencent.tesly.data.callback.MyCallback;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.UpdateManager;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Updater {

    private final static String LOG_TAG = Updater.class.getSimpleName();

    private int newVerCode = 0;
    private String newVerName;
    private String feature;
    private String downloadUrl;
    private String downloadUrlNew;
    private boolean forceUpdate = false;
    /**
     * Set once a newer version is found and never reset on this instance; while it is true, the
     * callbacks skip the finished broadcast because the dialog now decides the outcome.
     */
    private boolean isNeedUpdate = false;

    /**
     * Created on first use and reused by later showUpdateProgress calls on the same instance.
     */
    private ProgressDialog mUpdateProgressDialog = null;

    private static String getAppName(Context context) {
        return context.getResources().getText(R.string.app_name).toString();
    }

    public void checkNewVersionHttps(final Context context, final String channel) {
        OkHttpUtils.get().url(SSLApi.CHECK_UPDATE.url).addParams("channel", channel).build()
                .execute(new MyCallback<UpdateBean.CheckUpdateResponse>(UpdateBean.CheckUpdateResponse.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport error on the SSL request retries the check over the plain
                        // HTTP endpoint with the same channel.
                        checkNewVersion(context, channel);
                    }

                    @Override
                    public void onResponse(UpdateBean.CheckUpdateResponse mRespose, int id) {
                        // A null body is treated as no update available.
                        if (mRespose == null) {
                            if (!isNeedUpdate) {
                                notifyCheckUpdateFinished(context);
                            }
                            return;
                        }

                        newVerCode = mRespose.getVersion_code();
                        newVerName = mRespose.getVersion_name();
                        downloadUrl = mRespose.getApk_file();
                        downloadUrlNew = mRespose.getApk_url();
                        feature = mRespose.getFeature();

                        // The server sends force as an integer and only 1 means forced; the result
                        // is saved through AccountUtil whether true or false.
                        forceUpdate = (mRespose.getForce() == 1);
                        if (forceUpdate) {
                            AccountUtil.setForceUpdate(context, true);
                        } else {
                            AccountUtil.setForceUpdate(context, false);
                        }
                        // getCurrentVerCode returns -1 when the package is not found, so any
                        // server version code of 0 or more then counts as newer.
                        if (newVerCode > getCurrentVerCode(context)) {
                            isNeedUpdate = true;
                            doNewVersionUpdate(context);
                        }

                        if (!isNeedUpdate) {
                            notifyCheckUpdateFinished(context);
                        }
                    }

                    public void onFail(Object mRespose) {
                        if (!isNeedUpdate) {
                            notifyCheckUpdateFinished(context);
                        }
                    }

                });
    }

    /**
     * 检查是否有新版本.
     *
     * @param channel 渠道类别
     */
    public void checkNewVersion(final Context context, String channel) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Uses 5-second socket and connect timeouts and at most two connections.
        client.setTimeout(5 * 1000);
        client.setConnectTimeout(5 * 1000);
        client.setMaxConnections(2);
        RequestParams params = new RequestParams();

        params.put("channel", channel);
        try {
            client.get(ServerConfig.checkUpdateUrl, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (ServerConfig.debugMode) {
                        TeslyLog.debugLogAlt(LOG_TAG, "check time:in onSuccess");
                    }

                    try {

                        // Missing keys or a non-numeric version_code throw into the outer catch,
                        // which sends the finished broadcast without checking isNeedUpdate.
                        newVerCode = Integer.parseInt(response.getString("version_code"));
                        newVerName = response.getString("version_name");
                        downloadUrl = response.getString("apk_file");
                        downloadUrlNew = response.getString("apk_url");
                        feature = response.getString("feature");
                        try {
                            // parseBoolean yields true only for the text "true" in any letter
                            // case; if the key is missing, this inner catch leaves forceUpdate at
                            // its previous value and the stored flag unchanged.
                            forceUpdate = Boolean.parseBoolean(response
                                    .getString("force"));
                            if (forceUpdate) {
                                AccountUtil.setForceUpdate(context, true);
                            } else {
                                AccountUtil.setForceUpdate(context, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TeslyLog.debugLogAlt(LOG_TAG, "解析force_update失败！");
                        }

                        if (newVerCode > getCurrentVerCode(context)) {
                            isNeedUpdate = true;
                            doNewVersionUpdate(context);
                        }

                        if (!isNeedUpdate) {
                            notifyCheckUpdateFinished(context);
                        }
                    } catch (Exception e) {
                        notifyCheckUpdateFinished(context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    TeslyLog.debugLogAlt(LOG_TAG, "check time:" + "in onFail");
                    if (!isNeedUpdate) {
                        notifyCheckUpdateFinished(context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    TeslyLog.errorLog(LOG_TAG, "解析update接口失败！");
                    TeslyLog.debugLogAlt(LOG_TAG, "check time:" + "in onFail");
                    throwable.printStackTrace();
                    if (!isNeedUpdate) {
                        notifyCheckUpdateFinished(context);
                    }
                }

                // Bodies that arrive as a JSON array or as plain text carry no version data and
                // just end the check, as a failure would.
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (!isNeedUpdate) {
                        notifyCheckUpdateFinished(context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    TeslyLog.debugLogAlt(LOG_TAG, "check time:" + "in onFail");
                    if (!isNeedUpdate) {
                        notifyCheckUpdateFinished(context);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (!isNeedUpdate) {
                        notifyCheckUpdateFinished(context);
                    }
                }

            });
        } catch (Exception e) {
            TeslyLog.debugLogAlt(LOG_TAG, "解析update接口发生异常！");
            TeslyLog.errorLog(LOG_TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Sent as a broadcast with only the action set; any exception from sendBroadcast is printed
     * and swallowed.
     */
    private void notifyCheckUpdateFinished(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("check_update_result_notify");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理新版本提示、升级与否.
     * @param context
     */
    private void doNewVersionUpdate(final Context context) {
        String verName = newVerName;
        String featureInfo = feature;
        StringBuilder sb = new StringBuilder();
        sb.append(verName);
        sb.append("\n");
        sb.append(featureInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops the back key from closing the dialog, so the user has to
        // choose one of the two buttons.
        builder.setTitle("发现新版本").setMessage(sb.toString()).setCancelable(false);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 去下载更新包，下完后安装
                String url;
                // Prefers apk_url when it is non-empty and starts with "http". Otherwise apk_file
                // is used, and a relative path such as "/apk/a.apk" is prefixed to give
                // ServerConfig.httpSiteUrl + "/apk/a.apk".
                if (!TextUtils.isEmpty(downloadUrlNew) && downloadUrlNew.startsWith("http")) {
                    url = downloadUrlNew;
                } else {
                    if (!downloadUrl.startsWith("http:") && !downloadUrl.startsWith("https:")) {
                        downloadUrl = ServerConfig.httpSiteUrl + downloadUrl;
                    }
                    url = downloadUrl;
                }

                // The progress dialog is shown before the download starts; UpdateManager receives
                // the app name, and the app name plus the new version name, as its two text
                // arguments.
                showUpdateProgress(context);
                UpdateManager.downloadUpdate(context, url, getAppName(context), getAppName(context) + " "
                        + newVerName, true);
                StatEventUtil.trackCustomEvent(context, "user_choose_update_yes");
                // The saved download URL and feature text are cleared once the user accepts the
                // update.
                AccountUtil.setDownloadUrl(context, "");
                AccountUtil.setFeature(context, "");
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        StatEventUtil.trackCustomEvent(context, "user_choose_update_no");
                        // With a forced update, declining shuts the whole app down through
                        // AppKiller; otherwise the check ends with the finished broadcast.
                        if (forceUpdate) {
                            ToastUtils.showLongToast(context, "需要安装新版才能使用");
                            AppKiller.getInstance().killApp(context);
                        } else {
                            notifyCheckUpdateFinished(context);
                        }
                    }
                }).create().show();
    }

    /**
     * 获取当前apk的版本号.
     * @param context 上下文
     * @return apk的版本号
     */
    private static int getCurrentVerCode(Context context) {
        int verCode = -1;
        // Reads the version code of this fixed package name rather than of
        // context.getPackageName().
        String pkgName = "com.tencent.tesly";
        try {
            verCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TeslyLog.errorLog(Log.getStackTraceString(e));
        }

        return verCode;
    }

    private void showUpdateProgress(final Context context) {
        if (mUpdateProgressDialog == null) {
            mUpdateProgressDialog = new ProgressDialog(context);
        }

        mUpdateProgressDialog.setTitle("请稍等!");
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.setMessage(String.format("正在下载%s更新包，下载后会自动提示安装...", getAppName(context)));
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgressDialog.setProgress(0);
        mUpdateProgressDialog.show();
    }

    public void updateProgress(int progress) {
        if (mUpdateProgressDialog != null) {
            // Values outside 0 to 100 are ignored, and exactly 100 also closes the dialog through
            // dimissProgress.
            if (progress >= 0 && progress <= 100) {
                mUpdateProgressDialog.setProgress(progress);
            }
            if (progress == 100) {
                dimissProgress();
            }

        }
    }

    public void dimissProgress() {
        if (mUpdateProgressDialog != null) {
            mUpdateProgressDialog.dismiss();
        }
    }

}
