/*
 * Shows the app's version name and a build time, and offers cache clearing and a thanks screen.
 * loadInfo runs after the views are bound and fills both text views from getVersionName and
 * getLastBuiltTime, each of which falls back to "Unknown". clearCache deletes the subdirectories
 * of the Bugly root that no draft record refers to, then removes the .zip files there.
 */
package com.tencent.tesly.ui.view.menu;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.feedback.DraftRecordStore;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.UpdateThanksActivity_;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.menu_about)
public class AboutActivity extends BaseActivity {

    @ViewById
    TextView versionView;

    @ViewById
    TextView buildTimeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(R.string.settings_about);
    }

    /**
     * Runs once AndroidAnnotations has bound versionView and buildTimeView, so both are non-null
     * here; it also records a click_about event.
     */
    @AfterViews
    void loadInfo() {
        StatEventUtil.trackCustomEvent(this, "click_about");
        versionView.setText(getVersionName());
        buildTimeView.setText(getLastBuiltTime());
	}

    /**
     * Reads the build time from the "classes.dex" entry of the installed APK.
     *
     * @return build time
     */
    public String getLastBuiltTime() {
        // Any exception, or a missing classes.dex entry, leaves this default.
        String builtTime = "Unknown";

        ZipFile zf = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            if (ze != null) {
                // This is the entry's modification time stored in the archive; it is formatted in
                // the device's default time zone.
                long time = ze.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                builtTime = sdf.format(new Date(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the APK file handle on both success and failure.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builtTime;
    }

    public String getVersionName() {
        // Returned when the package lookup throws NameNotFoundException.
        String versionName = "Unknown";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            TeslyLog.errorLog(Log.getStackTraceString(ex));
        }
        return versionName;
    }

    @Click
    void clearCache() {
        // Each entry is treated as a file path when deleting below.
        List<String> directoryList = AppFileUtils.listSubDirectories(AppFileUtils.getBuglyRootDir(this));
        ArrayList<String> draftRecords = DraftRecordStore.getRecords();
        for (String file : directoryList) {
            if (!TextUtils.isEmpty(file)) {
                boolean found = false;
                for (String p : draftRecords) {
                    // Matching is by substring: a record "/root/abc/1.png" keeps the directory
                    // "/root/abc", and also any other directory whose path appears inside it, such
                    // as "/root/ab".
                    if (!TextUtils.isEmpty(p) && p.contains(file)) {
                        found = true;
                        break;
                    }
                }
                // Deletion happens only when no draft record matches; empty entries are skipped
                // entirely.
                if (!found) {
                    AppFileUtils.deleteRecursively(new File(file));
                }
            }
        }
        // Zip files in the root are removed whatever the drafts hold, and the success toast is
        // shown without checking any delete result.
        FileUtils.getInstance().deleteFileByExt(AppFileUtils.getBuglyRootDir(this), ".zip");
        ToastUtils.showShortToast(this, "文件清理成功");
    }

    @Click
    void openThanks() {
        Intent intent = new Intent(this, UpdateThanksActivity_.class);
        startActivity(intent);
    }
}
