/*
 * Provides static helpers for collecting an app's SDK log files; its plugin start and stop do
 * nothing. Files in the fixed data directory are chosen when their name contains the package name
 * and BlackListUtil accepts the path. They are then copied into a subfolder of a destination. An
 * original is deleted after copying only if deletion was requested and the timestamp in its name
 * is at least a day old. SdkDataReport uses the same name test.
 */
package com.tencent.tesly.plugins.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tesly.plugin.IPlugin;
import com.tencent.tesly.util.BlackListUtil;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.TimeStampUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeslySdkPlugin implements IPlugin {
    public static final String LOG_TAG = TeslySdkPlugin.class.getSimpleName();

    /**
     * Format for the timestamps embedded in SDK file names; isTimeoutDelete's regex matches the
     * same shape.
     */
    private static final String TESLY_SDK_TIMESTAMP = "yyyy-MM-dd_HH-mm-ss";

    public static final String TESLY_SDK_DATA_PATH = "/sdcard/tesly/bug";

    public static final String SUB_FOLDER = "tesly_sdk_files";

    @Override
    public void start(Context context) {

    }

    @Override
    public void stop(Context context) {

    }

    /**
     * Returns the copied-over names joined with ";", with a trailing separator, for example
     * "a_com.x.log;b_com.x.log;" for package "com.x". It returns "" when an input is empty or the
     * data directory is absent. Files go into destPath/tesly_sdk_files.
     */
    public static String addTeslySdkLog(String packageName, String destPath, boolean isDelete) {
        String sdkFiles = "";
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(destPath)) {
            File file = new File(TESLY_SDK_DATA_PATH);
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory, hence the extra
            // check.
            if (file.exists() && file.isDirectory() && files != null) {
                String newFilePath = destPath + File.separator + SUB_FOLDER;
                File newFile = new File(newFilePath);
                newFile.mkdirs();
                StringBuilder sb = new StringBuilder();
                for (File f : files) {
                    if (isAppFileByPackageName(f, packageName)) {
                        boolean isSuccess = FileUtil.copy(f.getAbsolutePath(), newFilePath + File.separator + f.getName());
                        sb.append(f.getName()).append(";");
                        if (isSuccess) {
                            // An original is removed only if the copy succeeded, isDelete is set
                            // and its name's timestamp is old enough.
                            if (isDelete && isTimeoutDelete(f.getName())) {
                                f.delete();
                            } else {
                                LogU.d(LOG_TAG, "not timeout, dont delete");
                            }
                        }
                    }
                }
                sdkFiles = sb.toString();
            }
        }
        return sdkFiles;
    }

    public static boolean isAppFileByPackageName(File file, String packageName) {
        // A plain substring test, so package "com.a" also matches files named for "com.ab".
        return file != null && file.getName().contains(packageName) && BlackListUtil.isFileValid(file.getAbsolutePath());
    }

    /**
     * A name with no timestamp counts as deletable; when there are several, only the first match
     * decides.
     */
    private static boolean isTimeoutDelete(String str) {
        boolean isDelete = true;
        String timeReg = "\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}";
        Pattern p = Pattern.compile(timeReg);
        Matcher m = p.matcher(str);
        if (m.find()) {
            isDelete = isTimeout(m.group(0));
        }

        return isDelete;
    }

    private static boolean isTimeout(String ts) {
        boolean isTimeout = true;
        String currentTs = TimeStampUtil.getTimeStamp(TESLY_SDK_TIMESTAMP);
        long diffTime = TimeStampUtil.secondsBetween(ts, currentTs, TESLY_SDK_TIMESTAMP);

        // 24*60*60 = 86400 seconds, so files stamped less than a day ago are kept, as are ones
        // whose stamp is later than now, since their difference is negative.
        if (diffTime < 24 * 60 * 60) {
            isTimeout = false;
        }
        return isTimeout;
    }
}
