/*
 * Copies one package's bug files from the shared /sdcard/tesly/bug folder into a tesly_sdk_files
 * subfolder and returns their names joined by semicolons, optionally deleting the copied
 * originals. The plugin start and stop hooks do nothing. FeedbackUploader also uses isBugFileFor
 * to choose which files to pack.
 */
package com.tencent.tesly.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.ScriptFileChecker;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收集bug的所有匹配文件
 * <p/>
 */
public class BugFileCollector implements Plugin {
    public static final String TAG = BugFileCollector.class.getSimpleName();

    @Override
    public void start(Context context) {
    }

    @Override
    public void stop(Context context) {
    }

    //将 /sdcard/tesly/bug 下属于指定包名的文件复制到目标目录，返回以分号分隔的文件名
    public static String collectBugFiles(final String programPackage, String targetDirPath, boolean needDeleteOutOfTime) {
        // A missing package, target, source folder or listing returns an empty string rather than
        // null.
        if (TextUtils.isEmpty(programPackage) || TextUtils.isEmpty(targetDirPath)) {
            return "";
        }

        final File bugfileRoot = new File("/sdcard/tesly/bug");
        if (!bugfileRoot.exists() || !bugfileRoot.isDirectory()) {
            return "";
        }

        String targetSubDirPath = targetDirPath + File.separator + "tesly_sdk_files";
        new File(targetSubDirPath).mkdirs();
        StringBuilder sb = new StringBuilder();


        File[] files = bugfileRoot.listFiles();
        if (files == null) {
            return "";
        }
        for (File file : files) {
            if (isBugFileFor(file, programPackage)) {
                boolean copyResult = AppFileUtils.copyFile(file.getAbsolutePath(),
                        targetSubDirPath + File.separator + file.getName());
                // Names are appended whether or not the copy succeeded. For a.log and b.trace the
                // result is "a.log;b.trace;", with a trailing separator.
                sb.append(file.getName());
                sb.append(";");
                if (copyResult) {
                    // Needs a successful copy and the flag. The original is then deleted when its
                    // name has no timestamp or its timestamp is at least a day old.
                    if (needDeleteOutOfTime && isFreshTimestamp(file.getName())) {
                        file.delete();
                    } else {
                        TeslyLog.debugLogAlt(TAG, "not timeout, dont delete");
                    }
                }
            }

        }
        return sb.toString();
    }

    public static boolean isBugFileFor(File file, String appPackage) {
        // A file qualifies when its name contains the package anywhere and ScriptFileChecker
        // allows its path.
        return file != null
                && file.getName().contains(appPackage)
                && ScriptFileChecker.isAllowedFile(file.getAbsolutePath());
    }

    private static boolean isFreshTimestamp(String fileName) {
        // Returns true when the name has no yyyy-MM-dd_HH-mm-ss stamp. Otherwise the first stamp
        // found is compared with the current time.
        Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}");
        Matcher matcher = pattern.matcher(fileName);
        return !matcher.find() ||
                isOlderThanOneDay(matcher.group(0));
    }

    private static boolean isOlderThanOneDay(final String lowerTimeInString) {
        long interval = DateUtils.secondsBetweenWithFormat(lowerTimeInString,
                DateUtils.formatNow("yyyy-MM-dd_HH-mm-ss"), "yyyy-MM-dd_HH-mm-ss");
        // 60 * 24 * 60 is 86400 seconds, which is one day. An interval of exactly 86400 counts as
        // old.
        if (interval < 60 * 24 * 60) {
            return false;
        } else {
            return true;
        }
    }

}
