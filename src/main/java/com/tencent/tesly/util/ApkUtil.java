/*
 * Launches helper apps or offers to download them, downloads APK and script files over HTTP and
 * hands finished APKs to the system installer, and reads marker entries from the app's own
 * installed APK. The two notification downloads, downloadFile with a progress flag and
 * downloadFileWithResume, share static state: manager, mBuilder, async, isCancel and
 * reportProgress. Each of them overwrites that state when it starts, so only the most recent one
 * is reachable by cancelAllDownload. cancelAllDownload acts only on a client and notification
 * manager that an earlier download call has created. The script overload of downloadFile uses none
 * of this shared state.
 */
package com.tencent.tesly.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.stat.StatService;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.download.utils.TextUtils;
import com.tencent.tesly.ui.StartActivity;
import com.tencent.tesly.ui.TeslyActivity_;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

public class ApkUtil {

  /**
   * Codes accepted by launchApp; each one selects a display title, an APK file name and a package
   * name there.
   */
  public static final int CATLOG = 1;
  public static final int TERMINAL = 2;
  public static final int OSMONITOR = 3;
  public static final int FILEMANAGER = 4;
  public static final int HIAPN = 5;
  public static final int GT = 6;
  private static final String LOG_TAG = ApkUtil.class.getSimpleName() + "janedoe";
  /**
   * 60 000 ms, used as both connect and response timeout by the two notification downloads; the
   * script download keeps the library's own defaults.
   */
  public static final int DEFAULT_TIMEOUT = 60 * 1000;

  private static NotificationManager manager;
  /**
   * One fixed id means every notification download posts into the same notification slot, so a
   * newer download replaces the older one's notification and a cancel removes whichever is
   * showing.
   */
  private static final int NOTIFICATION_ID = 51800323;
  private static NotificationCompat.Builder mBuilder;

  /**
   * Client of the latest notification download, kept so cancelAllDownload can shut down its
   * connections.
   */
  public static AsyncHttpClient async = null;
  /**
   * Set by cancelAllDownload and read by the next success or failure callback, which resets it to
   * false and treats the result as a cancellation instead of an error or an install.
   */
  public static boolean isCancel = false;
  /**
   * Reset to 0 when each notification download starts, written only by downloadFile's progress
   * callback, and read only by the failure report in downloadFileWithResume.
   */
  private static int reportProgress = 0;

  /**
   * Maps the app code to a title, an APK name and a package, then starts the app if it is
   * installed or asks whether to download it. A code outside 1–6 skips the switch and leaves all
   * three strings empty.
   */
  public static void launchApp(Context context, int app) {
    String title = "";
    String apkName = "";
    String pkg = "";
    switch (app) {
      case CATLOG:
        title = context.getString(R.string.others_catlog);
        apkName = "catlog";
        pkg = "com.nolanlawson.logcat";
        break;
      case TERMINAL:
        title = context.getString(R.string.others_terminal);
        apkName = "terminal";
        pkg = "jackpal.androidterm";
        break;
      case OSMONITOR:
        title = context.getString(R.string.others_osmonitor);
        apkName = "osmonitor";
        pkg = "com.eolwral.osmonitor";
        break;
      case FILEMANAGER:
        title = context.getString(R.string.others_filemanager);
        apkName = "filemanager";
        pkg = "net.micode.fileexplorer";
        break;
      case HIAPN:
        title = context.getString(R.string.others_hiapn);
        apkName = "hiapn";
        pkg = "net.hidroid.hiapn.cn";
        break;
      case GT:
        title = context.getString(R.string.others_gt);
        apkName = "gt";
        pkg = "com.tencent.wstt.gt";
        break;
    }
    // For example, GT builds URL_OTHERS_APK + "gt.apk".
    final String downloadUrl = Constant.URL_OTHERS_APK + apkName + ".apk";
    // These final copies exist because the anonymous listener captures them, and title and apkName
    // are reassigned in the switch.
    final String titleName = title;
    final String fileName = apkName;
    PackageManager packageManager = context.getPackageManager();
    // getLaunchIntentForPackage returns null when the package is missing or has no launcher
    // activity, and that case leads to the install prompt.
    Intent intent = packageManager.getLaunchIntentForPackage(pkg);
    if (intent != null) {
      context.startActivity(intent);
    } else {
      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
          .setMessage("你还没有安装：" + titleName + "\n是否下载安装？")
          .setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // Progress reporting is off for helper apps, so their status appears only in the
              // notification.
              downloadFile(context, downloadUrl, fileName, titleName, false);
            }
          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.dismiss();
            }
          }).create();
      dialog.show();
    }
  }

  /**
   * Shutting down the connection manager stops the request in flight, and isCancel makes whichever
   * callback ends it keep quiet. The flag is set only when a client exists.
   */
  public static void cancelAllDownload() {
    Log.d(LOG_TAG, "cancel all download!");
    if (async != null) {
      async.getHttpClient().getConnectionManager().shutdown();
      isCancel = true;
    }
    if (manager != null) {
      manager.cancel(NOTIFICATION_ID);
    }
  }

  // 如果网络断了，需要重新下载
  public static void downloadFile(final Context context, String downloadUrl, String apk,
      final String title, final boolean isShowProcess) {
    // Both fields are reset first, so a cancel flag left over from an earlier download cannot
    // swallow this download's result.
    reportProgress = 0;
    isCancel = false;
    Log.d(LOG_TAG, "downloadFile " + downloadUrl);
    // The builder is rebuilt on every call. It is marked ongoing so the user cannot swipe it away
    // while the download runs; the failure path clears that flag.
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mBuilder = new NotificationCompat.Builder(context);
    mBuilder.setSmallIcon(R.drawable.icon_download_downloading);
    mBuilder.setOngoing(true);
    mBuilder.setAutoCancel(true);
    // Below API level 11 the notification gets a content intent that opens TeslyActivity_ in a new
    // task; on newer levels it has none.
    if (Build.VERSION.SDK_INT < 11) {
      Intent intent = new Intent(context, TeslyActivity_.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final PendingIntent pendingIntent =
          PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setContentIntent(pendingIntent);
    }

    // A missing extension is appended, so apk "gt" gives <update dir>/gt.apk.
    String absFilePath = FileUtil.getStorePath(context, "update") + File.separator + apk;
    if (!absFilePath.endsWith(".apk")) {
      absFilePath += ".apk";
    }
    File file = new File(absFilePath);
    // Any earlier file at this path is deleted, so the handler writes a fresh copy.
    if (file.exists()) {
      FileUtils.getInstance().deleteFile(file);
    }

    LogUtils.e(downloadUrl);
    async = new AsyncHttpClient();
    async.setResponseTimeout(DEFAULT_TIMEOUT);
    async.setTimeout(DEFAULT_TIMEOUT);
    // URL encoding is disabled, so the URL is requested exactly as it was passed in.
    async.setURLEncodingEnabled(false);

    final File feedbackFile = file;
    async.get(downloadUrl, new FileAsyncHttpResponseHandler(feedbackFile) {
      @Override
      public void onStart() {
        // The progress bar stays indeterminate until progress is reported, and for helper-app
        // downloads it stays that way for the whole download.
        super.onStart();
        mBuilder.setContentTitle(title);
        mBuilder.setContentText("正在下载，下载完成后将自动安装。");
        mBuilder.setProgress(0, 0, true);
        manager.notify(NOTIFICATION_ID, mBuilder.build());
      }

      @Override
      public void onProgress(int current, int total) {
        super.onProgress(current, total);
        if (isShowProcess) {
          // When total is 0 or negative (length unknown), no percent is derived. For example,
          // current 512 and total 2048 give round(25.0) = 25. The result is clamped to 0–100
          // before it is stored and forwarded to StartActivity.
          if (total > 0) {
            int percent = Math.round(current * 1.0f / total * 100.0f);
            if (percent < 0) {
              percent = 0;
            }
            if (percent > 100) {
              percent = 100;
            }
            if ((percent % 2) == 0) {
            }
            reportProgress = percent;
            if (context instanceof StartActivity) {
              ((StartActivity) context).updateUpdaterProgress(percent);
            }
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // The StartActivity progress UI is dismissed on every failure, including a cancellation.
        if (context instanceof StartActivity) {
          ((StartActivity) context).dimissUpdaterProgress();
        }
        if (isCancel) {
          isCancel = false;
          Log.d(LOG_TAG, "下载已经取消");
        } else {
          LogUtils.e(Log.getStackTraceString(throwable));
          // On a real error the notification becomes dismissable and shows the error icon and
          // message, and the progress bar is removed.
          mBuilder.setContentText("下载失败，请稍后再试!");
          mBuilder.setProgress(0, 0, false);
          mBuilder.setOngoing(false);
          mBuilder.setSmallIcon(R.drawable.icon_download_error);
          manager.notify(NOTIFICATION_ID, mBuilder.build());
          if (file != null)
            file.getAbsolutePath();
        }
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, File file) {
        if (isCancel) {
          isCancel = false;
        } else {
          LogUtils.d("onSuccess: " + file.getPath());
          if (file != null)
            file.getAbsolutePath();
          // The installer is launched before the notification is removed. A cancelled download
          // does neither.
          installPkg(context, file);
          manager.cancel(NOTIFICATION_ID);
        }
      }
    });
  }


  /**
   * Downloads a test script into the "testscript" store directory with no notification and no
   * cancel support. A null or blank URL or file name returns without doing anything.
   */
  public static void downloadFile(final Context context, String downloadUrl, String fileName) {
    if (downloadUrl == null || downloadUrl.trim().equals("") || fileName == null
        || fileName.trim().equals("")) {
      Log.d(LOG_TAG, "test_apk_name 或 fileName为null");
      return;
    }
    Log.d(LOG_TAG, "janedoe, download file : " + fileName);
    // The file name is used as given, with no extension added.
    String absFilePath = FileUtil.getStorePath(context, "testscript") + File.separator + fileName;
    File file = new File(absFilePath);
    if (file.exists()) {
      FileUtils.getInstance().deleteFile(file);
    }
    LogUtils.e(downloadUrl);
    // This is a local client, so cancelAllDownload cannot reach it.
    AsyncHttpClient async = new AsyncHttpClient();
    async.setURLEncodingEnabled(false);
    final File feedbackFile = file;
    async.get(downloadUrl, new FileAsyncHttpResponseHandler(feedbackFile) {
      @Override
      public void onStart() {
        super.onStart();
      }

      @Override
      public void onProgress(int current, int total) {
        super.onProgress(current, total);
        LogUtils.d("janedoe:" + current + "/" + total);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        LogUtils.e(Log.getStackTraceString(throwable));
        if (file != null)
          file.getAbsolutePath();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, File file) {
        LogUtils.d("onSuccess: " + file.getPath());
        if (file != null)
          file.getAbsolutePath();
      }
    });
  }

  /**
   * Creates a uniquely named temp file "download_<n>_resume" in the app cache directory, and
   * returns null if creating it throws IOException.
   */
  private static File getDownloadTarget(String tmpFileName, Context ctx) {
    File outfile = null;
    // 1. download cache directory
    if (null == outfile) {
      File cache_dir;
      try {
        cache_dir = ctx.getCacheDir();
        outfile = File.createTempFile("download_", "_resume", cache_dir);
      } catch (IOException ex) {
        Log.e(LOG_TAG, "Couldn't create cache file to download to");
      }
    }
    return outfile;
  }

  /**
   * Works like the notification overload of downloadFile, except that the body goes to
   * <path>.apk.tmp through a range-capable handler and is renamed to the final .apk on success.
   */
  public static void downloadFileWithResume(final Context context, String downloadUrl,
      String apk, final String title, final boolean isShowProcess) {
    reportProgress = 0;
    isCancel = false;
    Log.d(LOG_TAG, "downloadFile " + downloadUrl);
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mBuilder = new NotificationCompat.Builder(context);
    mBuilder.setSmallIcon(R.drawable.icon_download_downloading);
    mBuilder.setOngoing(true);
    mBuilder.setAutoCancel(true);
    if (Build.VERSION.SDK_INT < 11) {
      Intent intent = new Intent(context, TeslyActivity_.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final PendingIntent pendingIntent =
          PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      mBuilder.setContentIntent(pendingIntent);
    }

    String absFilePath = FileUtil.getStorePath(context, "update") + File.separator + apk;
    if (!absFilePath.endsWith(".apk")) {
      absFilePath += ".apk";
      apk += ".apk";
    }
    // Only the final .apk is deleted here. The .tmp file is left in place for the range handler,
    // which can continue from its existing length.
    File file = new File(absFilePath);
    if (file.exists()) {
      FileUtils.getInstance().deleteFile(file);
    }

    LogUtils.e(downloadUrl);
    async = new AsyncHttpClient();
    async.setResponseTimeout(DEFAULT_TIMEOUT);
    async.setTimeout(DEFAULT_TIMEOUT);
    async.setURLEncodingEnabled(false);

    final File apkFile = file;
    async.get(downloadUrl, new RangeFileAsyncHttpResponseHandler(new File(absFilePath
        + ".tmp")) {
      @Override
      public void onStart() {
        super.onStart();
        mBuilder.setContentTitle(title);
        mBuilder.setContentText("正在下载，下载完成后将自动安装。");
        mBuilder.setProgress(0, 0, true);
        manager.notify(NOTIFICATION_ID, mBuilder.build());
      }

      @Override
      public void onProgress(int current, int total) {
        super.onProgress(current, total);
        if (isShowProcess) {}

      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

        // Both reports run before the isCancel check, so cancelled downloads are reported as well.
        StatService.reportError(context, "下载失败，进度是：" + reportProgress);

        StatService.reportException(context, throwable);

        if (isCancel) {
          isCancel = false;
          Log.d(LOG_TAG, "下载已经取消");
        } else {
          LogUtils.e(Log.getStackTraceString(throwable));
          mBuilder.setContentText("下载失败，请稍后再试!");
          mBuilder.setProgress(0, 0, false);
          mBuilder.setOngoing(false);
          mBuilder.setSmallIcon(R.drawable.icon_download_error);
          manager.notify(NOTIFICATION_ID, mBuilder.build());
          if (file != null)
            file.getAbsolutePath();
        }
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, File file) {
        if (isCancel) {
          isCancel = false;
        } else {
          LogUtils.d("onSuccess: " + file.getPath());
          if (file != null)
            file.getAbsolutePath();
          // If the rename fails, the installer is given the .tmp file itself.
          if (file.renameTo(apkFile)) {
            file = apkFile;
          }
          installPkg(context, file);
          manager.cancel(NOTIFICATION_ID);
        }
      }

    });
  }

  public static String parseFilenameFromUrl(String url) {
    if (url.indexOf(File.separator) != -1) {
      String filename = url.substring(url.lastIndexOf(File.separator) + 1);
      return filename;
    }
    return url;
  }

  /**
   * Copies the bundled asset <apk>.apk into the "update" store directory and launches the
   * installer on the copy. Any exception, I/O or otherwise, ends in a toast and a log entry.
   */
  public static void installFile(Context context, String apk) {
    String filename = apk + ".apk";
    String dir = FileUtil.getStorePath(context, "update");
    String apkFilePath = dir + File.separator + filename;

    try {
      FileUtil.extractResource(context.getAssets().open(filename), apkFilePath, true);
      File file = new File(apkFilePath);
      LogUtils.d("" + file.exists());
      ApkUtil.installPkg(context, file);
    } catch (IOException e) {
      LogUtils.e(Log.getStackTraceString(e));
      ToastUtil.showShortToast(context, "安装失败了");
    } catch (Exception e) {
      ToastUtil.showShortToast(context, "安装失败了");
      LogUtils.e(Log.getStackTraceString(e));
    }
  }

  /**
   * Starts from true, and any exception from the package lookup, not just NameNotFoundException,
   * turns the result to false.
   */
  public static boolean isApkInstalled(Context context, String packageName) {
    boolean installed = true;

    try {
      context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    } catch (Exception e) {
      e.printStackTrace();
      installed = false;
    }

    return installed;
  }

  /**
   * Opens the system package installer for the file. FLAG_ACTIVITY_NEW_TASK is needed because the
   * context may not be an Activity. A missing file is logged and nothing is launched.
   */
  public static void installPkg(Context context, File file) {
    if (!file.exists()) {
      Log.e(LOG_TAG, "安装失败，文件不存在：" + file.getAbsolutePath());
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);
  }

  /**
   * Opens the system uninstall screen through a package: URI; a failure to start it is logged and
   * swallowed.
   */
  public static void unInstall(Context context, String packageName) {
    Intent intent = new Intent(Intent.ACTION_DELETE);
    intent.setData(Uri.parse("package:" + packageName));
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      Log.e(LOG_TAG, "卸载apk失败：" + packageName);
    }
  }

  /**
   * Scans only the entry names of the app's own installed APK, not their contents. The first name
   * containing "userid_" is passed to RegexUtil.getTeacher; if none is found or reading fails, an
   * empty string is passed.
   */
  public static String getTeacherId(Context context) {
    ApplicationInfo appinfo = context.getApplicationInfo();
    String sourceDir = appinfo.sourceDir;
    String ret = "";
    ZipFile zipfile = null;
    try {
      zipfile = new ZipFile(sourceDir);
      Enumeration<?> entries = zipfile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = ((ZipEntry) entries.nextElement());
        String entryName = entry.getName();
        if (entryName.contains("userid_")) {
          ret = entryName;
          break;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (zipfile != null) {
        try {
          zipfile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return RegexUtil.getTeacher(ret);
  }

  /**
   * Same scan as getTeacherId, but looks for the first entry name containing "channel_" and parses
   * it with RegexUtil.getChannel.
   */
  public static String getChannel(Context context) {
    ApplicationInfo appinfo = context.getApplicationInfo();
    String sourceDir = appinfo.sourceDir;
    String ret = "";
    ZipFile zipfile = null;
    try {
      zipfile = new ZipFile(sourceDir);
      Enumeration<?> entries = zipfile.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = ((ZipEntry) entries.nextElement());
        String entryName = entry.getName();
        if (entryName.contains("channel_")) {
          ret = entryName;
          break;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (zipfile != null) {
        try {
          zipfile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return RegexUtil.getChannel(ret);
  }

  public static boolean checkIsTencentWifi(Context context) {

    // Android reports SSIDs wrapped in double quotes, so the quotes are stripped before a
    // case-insensitive match against three fixed names. A missing SSID gives false.
    Map map = DeviceHelper.getNetworkInfo(context);
    String ssid = (String) map.get("wifi_ssid");
    if (ssid != null) {
      ssid = ssid.replace("\"","");
      if (ssid.equalsIgnoreCase("Tencent-FreeWiFi")
          || ssid.equalsIgnoreCase("Tencent-StaffWiFi")
          || "Tencent-OfficeWiFi".equalsIgnoreCase(ssid)) {
        return true;
      }
    }

    return false;
  }

  public static boolean checkInWhiteNameList(String userId) {

    // The list is rebuilt on every call and matched by exact string equality. A null or empty
    // userId always gives false.
    List<String> whiteNameList = new ArrayList<String>();

    whiteNameList.add("261453871");
    whiteNameList.add("302872909");
    whiteNameList.add("623125868");
    whiteNameList.add("505160467");
    whiteNameList.add("79470559");
    whiteNameList.add("2669323481");
    whiteNameList.add("350905567");
    whiteNameList.add("632723435");
    whiteNameList.add("15758769");
    whiteNameList.add("2052136221");
    whiteNameList.add("705068124");

    whiteNameList.add("1791599363");
    whiteNameList.add("2228591341");
    whiteNameList.add("705068124");
    whiteNameList.add("408899878");
    whiteNameList.add("3157557184");

    return !TextUtils.isEmpty(userId) && whiteNameList.contains(userId);

  }

}
