/*
 * Copies the system ANR trace file into the app's bug directory when capture stops, as one of the
 * capture plugins. stop hands the work to a new background thread and returns at once, so the copy
 * may still be running after stop has returned.
 */
package com.tencent.tesly.e.anr;

import android.content.Context;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.capture.Plugin;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.TeslyLog;

import java.io.File;

/**
 * ANR文件收集
 */
public class AnrFileCollector implements Plugin {
    /**
     * Only the trace file is collected here; start does nothing and all the work happens in
     * stop().
     */
    public static final String TAG = AnrFileCollector.class.getSimpleName();

    @Override
    public void start(Context context) {

    }

    @Override
    public void stop(final Context context) {
        // 收集ANR，/data/anr/traces.txt
        new Thread (new Runnable() {

            @Override
            public void run() {
                // 创建目录
                String anrDir = AppFileUtils.getBugDir(context);
                // The copy goes into a tesly_anr_files subfolder of the bug directory, which is
                // created here if it is absent.
                anrDir += File.separator + "tesly_anr_files";
                File dir = new File(anrDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // copy文件
                final String anrFileSrcPath = "/data/anr/traces.txt";
                // The destination name is fixed, so every run targets the same file in that
                // folder.
                String anrFileDstPath = anrDir + File.separator + "traces.anr.txt";
                if (FileUtils.getInstance().exists(anrFileSrcPath)) {
                    // The copy goes through a root-capable helper, and its result only decides
                    // which message is logged.
                    boolean isCopied = AppFileUtils.copyFileWithRoot(anrFileSrcPath, anrFileDstPath, true, true);
                    if (isCopied) {
                        TeslyLog.errorLog(TAG, String.format("copy anr file from %s to %s", anrFileSrcPath, anrFileDstPath));
                    } else {
                        TeslyLog.errorLog(TAG, "copy anr file fail:" + anrFileSrcPath);
                    }
                } else {
                    TeslyLog.errorLog(TAG, "没有anr文件:" + anrFileSrcPath);
                }
            }
        }).start();
    }

}
