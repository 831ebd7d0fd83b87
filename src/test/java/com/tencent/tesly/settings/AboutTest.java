/*
 * Walks from the Mine tab's settings item to the About page and through its actions. The test
 * checks the shown version against the package manager and that a build time is shown. It lays out
 * a draft folder, a finished report folder and a zip under the report root, records only the draft
 * in DraftRecordStore, and checks that clearing the cache removes the rest. It then opens the
 * update thanks page and waits for its count line and a named row.
 */
package com.tencent.tesly.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.feedback.DraftRecordStore;
import com.tencent.tesly.gift.GiftTestBase;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.MySettingsActivity_;
import com.tencent.tesly.ui.UpdateThanksActivity_;
import com.tencent.tesly.ui.view.menu.AboutActivity_;
import com.tencent.tesly.util.AppFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** About from the settings: version, clearing the cache (drafts stay), the update thanks. */
public class AboutTest extends GiftTestBase {

    /**
     * Creates an empty file and any missing parent folders; an existing file is truncated to zero
     * length.
     */
    private static File touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void aboutShowsVersionClearsCacheKeepingDraftsAndOpensThanks() throws Exception {
        MainActivity main = openMainScreenAs("48001");
        clickItem(main, R.id.item_my_tab_settings);
        Intent toSettings = waitForStarted(main, "settings");
        assertEquals(MySettingsActivity_.class.getName(), toSettings.getComponent().getClassName());
        Activity settings = follow(toSettings);
        click(settings.findViewById(R.id.si_about_tesly).findViewById(R.id.ll_item_root));
        // Runs the click's posted work before reading which activity was started.
        ShadowLooper.idleMainLooper();
        Intent toAbout = waitForStarted(settings, "about");
        assertEquals(AboutActivity_.class.getName(), toAbout.getComponent().getClassName());
        Activity about = follow(toAbout);
        // The expected version is the package's versionName, so the check holds for any version.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.versionView)).getText().toString());
        assertFalse(((TextView) about.findViewById(R.id.buildTimeView)).getText().toString().isEmpty());

        // a draft's folder, a finished report's folder and a zip in the report root
        File root = new File(AppFileUtils.getBuglyRootDir(app()));
        File draft = touch(new File(root, "draft-48001/screen.png"));
        File old = touch(new File(root, "sent-48001/screen.png"));
        File zip = touch(new File(root, "report-48001.zip"));
        // Recording the draft's path is what marks it to be kept; the sent folder and zip have no
        // record.
        DraftRecordStore.saveRecord(draft.getAbsolutePath(), "2026-03-01 10:00:00", "draft");
        // The record is removed in finally, so a failed assertion does not leave it for later
        // tests.
        try {
            click(about.findViewById(R.id.clearCache));
            ShadowLooper.idleMainLooper();
            waitForToast("文件清理成功");
            assertTrue(draft.exists());
            // The whole sent folder must be gone, not just the file inside it.
            assertFalse(old.getParentFile().exists());
            assertFalse(zip.exists());
        } finally {
            DraftRecordStore.removeRecord(draft.getAbsolutePath());
        }

        click(about.findViewById(R.id.openThanks));
        Intent toThanks = waitForStarted(about, "update thanks");
        assertEquals(UpdateThanksActivity_.class.getName(), toThanks.getComponent().getClassName());
        final Activity thanks = follow(toThanks);
        // The thanks text arrives from the server after the page opens, so it is polled instead of
        // read once.
        waitUntil("thanks list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "感谢以下2位用户的反馈，让新版本变得更好".equals(
                        ((TextView) thanks.findViewById(R.id.textInfo)).getText().toString());
            }
        });
        waitForRow(thanks, android.R.id.text1, "测试甲");
    }
}
