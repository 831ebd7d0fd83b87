/*
 * Downloads an update APK with an asynchronous HTTP client and shows progress in a status-bar
 * notification and, when the context is a StartActivity, in that activity; on success it opens the
 * system installer. The public cancelled flag is read by the completion callbacks: if it is set,
 * they only reset it and skip installing or reporting. Other helpers check or remove installed
 * packages, read a user id or channel from entry names inside the app's own APK, match the current
 * Wi-Fi SSID against three fixed names, and test a user id against a fixed list.
 */
package com.tencent.tesly.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.StartActivity;
import com.tencent.tesly.download.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

public class UpdateManager {

    private static final String TAG = UpdateManager.class.getSimpleName() + "robinhale";

    /**
     * Both are static and reassigned by every downloadUpdate call; the handler callbacks read
     * whatever values are current when they run.
     */
    private static NotificationCompat.Builder notificationBuilder;	// 状态栏消息
    private static NotificationManager notificationManager;			// 通知栏管理

    /**
     * Replaced by each downloadUpdate call, so it refers to the most recently started download.
     */
    public static com.loopj.android.http.AsyncHttpClient asyncClient = null;

    /**
     * downloadUpdate clears this at the start, so it only takes effect if set after a download
     * begins; the success and failure callbacks reset it to false.
     */
    public static boolean cancelled = false;

    /**
     * Last clamped percentage from onProgress; reset to 0 for each download.
     */
    private static int progress = 0;

    public static void downloadUpdate(final Context context, String url, String saveName, final String title, final boolean showHistoryProgress) {
        progress = 0;
        cancelled = false;
        Log.d(TAG, "downloadFile " + url);

        notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.icon_download_downloading);
        notificationBuilder.setOngoing(true);
        // The notification starts as ongoing; the failure path clears that so the user can dismiss
        // the error.
        notificationBuilder.setAutoCancel(true);

        // Only below Honeycomb does the notification get a content intent, one that opens
        // MainActivity in a new task.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        }

        String filename = AppFileUtils.getSubDirCreated(context, "update") + File.separator + saveName;
        // The file is saved in the "update" subdirectory, with ".apk" added if missing: saveName
        // "tesly" becomes ".../update/tesly.apk", while "tesly.apk" is left as is.
        if (!filename.endsWith(".apk")) {
            filename = filename + ".apk";
        }

        final File targetFile = new File(filename);

        // A file left from an earlier download of the same name is deleted before the handler
        // writes to it.
        if (targetFile.exists()) {
            FileUtils.getInstance().deleteFile(targetFile);
        }
        TeslyLog.errorLog(url);
        asyncClient = new com.loopj.android.http.AsyncHttpClient();
        // Response and connection timeouts are 60 seconds, and URL encoding is off, so url is
        // requested exactly as given.
        asyncClient.setResponseTimeout(60000);
        asyncClient.setTimeout(60000);
        asyncClient.setURLEncodingEnabled(false);
        asyncClient.get(url, new com.loopj.android.http.FileAsyncHttpResponseHandler(targetFile) {
            @Override
            public void onStart() {
                super.onStart();
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText("正在下载，下载完成后将自动安装。");
                // An indeterminate bar is shown at start; this notify, the failure notify and the
                // success cancel all use the same id, so they update one notification.
                notificationBuilder.setProgress(0, 0, true);
                notificationManager.notify(51800323, notificationBuilder.build());


            }

            @Override
            public void onProgress(int sent, int total) {
                super.onProgress(sent, total);
                // Progress is reported only when the caller asked for it and the total size is
                // known; for example, 3 of 7 units gives 3/7*100 = 42.86, which rounds to 43, and
                // results are clamped to 0–100.
                if (showHistoryProgress && total > 0) {
                    int percentage = Math.round(sent * 1.0f / total * 100);
                    percentage = percentage < 0 ? 0 : percentage;
                    percentage = percentage > 100 ? 100 : percentage;
                    if (percentage % 2 == 0) {

                    }
                    progress = percentage;
                    if (context instanceof StartActivity) {
                        ((StartActivity) context).updateUpdaterProgress(percentage);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {

                // The StartActivity progress display is dismissed whether or not the download was
                // cancelled.
                if (context instanceof StartActivity) {
                    ((StartActivity) context).dimissUpdaterProgress();
                }

                // A cancelled download is only logged and the flag reset for the next one;
                // otherwise the notification switches to the error icon, stops its bar, becomes
                // dismissable and shows a try-later message.
                if (cancelled) {
                    cancelled = false;
                    Log.d(TAG, "下载已经取消");
                } else {
                    //通知栏显示下载失败
                    TeslyLog.errorLog(Log.getStackTraceString(throwable));
                    notificationBuilder.setContentText("下载失败，请稍后再试!");
                    notificationBuilder.setProgress(0, 0, false);
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setSmallIcon(R.drawable.icon_download_error);
                    notificationManager.notify(51800323, notificationBuilder.build());

                    if (file != null) {
                        String absolutePath = file.getAbsolutePath();
                    }
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                // When cancelled, the downloaded file is kept but not installed and the
                // notification is left in place; otherwise the installer is started first and the
                // notification removed.
                if (cancelled) {
                    cancelled = false;
                } else {
                    installApk(context, file);
                    notificationManager.cancel(51800323);

                }
            }
        });
    }

    /**
     * 判断指定包名的应用是否安装
     *
     * @param context
     * @param appPackage
     * @return
     */
    public static boolean isAppInstalled(Context context, String appPackage) {
        boolean isInstalled;

        try {
            // A NameNotFoundException means the package is absent; any other exception also
            // reports false after printing its trace.
            context.getPackageManager().getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        } catch (Exception e) {
            e.printStackTrace();
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * 安装Apk文件
     *
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        // A missing file is only logged; nothing is thrown.
        if (!file.exists()) {
            Log.e(TAG, "安装失败，文件不存在："+file.getAbsolutePath());
            return;
        }


        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, as with the
        // download callbacks' context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 卸载Apk
     *
     * @param context
     * @param appPackage 待卸载的包名
     */
    public static void uninstallApk(Context context, String appPackage) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        // The "package:" URI names the package for the system uninstall screen; if the activity
        // cannot be started, the error is logged, not thrown.
        uninstallIntent.setData(Uri.parse("package:" + appPackage));
        try {
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
            Log.e(TAG, "卸载apk失败："+appPackage);
        }
    }

    /**
     * Scans the entry names of the installed APK at sourceDir, takes the first name containing
     * "userid_", and passes it to TextParseUtil.extractDigits; if no entry matches or the APK
     * cannot be read, an empty string is passed instead.
     */
    public static String getUserIdFromApk(Context context) {
        // 获得APK文件
        String apkPath = context.getApplicationInfo().sourceDir;

        ZipFile zipFile = null;

        String userId = "";

        try {
            zipFile = new ZipFile(apkPath);

            // 遍历APK文件中的每个文件
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                String fileName = ((ZipEntry) enumeration.nextElement()).getName();

                if (fileName.contains("userid_")) {
                    userId = fileName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    // The archive is closed in finally so the file handle is released even when
                    // reading fails.
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return TextParseUtil.extractDigits(userId);
    }

    /**
     * Same scan as getUserIdFromApk, but for the first entry name containing "channel_", whose
     * text after the underscore comes from TextParseUtil.getSuffixAfterUnderscore; no match passes
     * an empty string.
     */
    public static String getChannelFromApk(Context context) {
        // 获得APK文件
        String apkPath = context.getApplicationInfo().sourceDir;

        ZipFile zipFile = null;

        String channel = "";

        try {
            zipFile = new ZipFile(apkPath);

            // 遍历APK文件中的每个文件
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                String fileName = ((ZipEntry) enumeration.nextElement()).getName();

                if (fileName.contains("channel_")) {
                    channel = fileName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return TextParseUtil.getSuffixAfterUnderscore(channel);
    }

    public static boolean isFreeWifi(Context context) {
        boolean result = false;

        Map networkInfo = DeviceHelper.getNetworkInfo(context);

        String wifiSsid = (String) networkInfo.get("wifi_ssid");
        if (wifiSsid != null) {
            // Double quotes are removed before comparing, so a value of "\"Name\"" matches Name;
            // the match also ignores case.
            wifiSsid = wifiSsid.replace("\"", "");
            if (wifiSsid.equalsIgnoreCase("Acme-FreeWiFi") ||
                    wifiSsid.equalsIgnoreCase("Acme-StaffWiFi") ||
                    "Acme-OfficeWiFi".equalsIgnoreCase(wifiSsid)) {  //免费无线wifi
                result = true;
            }
        }

        return result;
    }

    /**
     * The list is rebuilt on every call; a null or empty id is refused before lookup, and a match
     * needs exact string equality, so an id with extra spaces fails.
     */
    public static boolean isWhitelistedId(String userId) {
        List<String> idList = new ArrayList<String>();

        idList.add("100000001");

        idList.add("100000002");

        idList.add("100000003");

        idList.add("100000004");

        idList.add("100000005");

        idList.add("100000006");

        idList.add("100000007");

        idList.add("100000008");

        idList.add("100000009");

        idList.add("100000010");

        idList.add("100000011");

        idList.add("100000012");

        idList.add("100000013");

        idList.add("100000011");

        idList.add("100000014");

        idList.add("100000015");

        idList.add("100000016");

        idList.add("100000017");


        return !StringUtils.isEmpty(userId) && idList.contains(userId);
    }
}
