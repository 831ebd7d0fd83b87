/*
 * Publishes a newer version on the server before each test and restores the previous one after.
 * Each test launches InitActivity, follows it to the start page and answers the update dialog
 * found by its message. Accepting leads either to the installer intent with the downloaded bytes,
 * or, when the package URL fails, on to login. Declining goes straight to login and closes the
 * dialog.
 */
package com.tencent.tesly.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.gift.GiftTestBase;
import com.tencent.tesly.gpu.InitActivity;
import com.tencent.tesly.stubserver.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A newer version on the server: the start page offers it, downloads it with its progress
 * shown and hands the package to the installer; or the user goes on without it. The version is
 * published only while these tests run.
 */
public class UpdateTest extends GiftTestBase {

    /**
     * The same file name builds the download URL and looks up the expected bytes.
     */
    private static final String APK = "tesly-2.0.apk";
    /**
     * The update published before this test, written back in unpublish so later tests see the
     * server unchanged.
     */
    private StubState.Update mOld;

    @Before
    public void publish() {
        // publishUpdate returns the update it replaced, which is kept for unpublish.
        mOld = server().state().publishUpdate(StubState.update(2, "2.0",
                "https://" + server().hostAndPort() + "/media/update/" + APK, "更快更稳", false));
    }

    @After
    public void unpublish() {
        server().state().publishUpdate(mOld);
    }

    private Activity openStartPage() {
        Activity init = launch(InitActivity.class);
        return follow(waitForStarted(init, "start page"));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Activity start = openStartPage();
        // The offer dialog's message is the version name and notes joined by a newline.
        clickPositive(waitForDialog("2.0\n更快更稳"));
        // the start page shows the download's progress until it is complete
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(progress), progress instanceof ProgressDialog);

        Intent install = waitForStarted(start, "installer");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installer is given exactly the bytes the server holds for this package.
        assertTrue(Arrays.equals(StubState.apkData(APK), Files.readAllBytes(apk.toPath())));
        // The download is complete when the installer starts, but the progress dialog may close
        // later, so it is polled.
        waitUntil("progress done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // The dialog must end at 100 and have been dismissed, not just hidden.
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertTrue(org.robolectric.Shadows.shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void failedDownloadGoesOnToLogin() {
        // Overrides the update from publish with a URL under another path, so accepting leads to a
        // failed download.
        server().state().publishUpdate(StubState.update(2, "2.0",
                "https://" + server().hostAndPort() + "/media/withdrawn/" + APK, "更快更稳", false));
        Activity start = openStartPage();
        clickPositive(waitForDialog("2.0\n更快更稳"));
        Intent next = waitForStarted(start, "login page after the failed download");
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declinedUpdateGoesOnToLogin() {
        Activity start = openStartPage();
        AlertDialog offer = waitForDialog("2.0\n更快更稳");
        // Declining must close the dialog and still go on to login.
        clickButton(offer, DialogInterface.BUTTON_NEGATIVE);
        Intent next = waitForStarted(start, "login page");
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertFalse(offer.isShowing());
    }
}
