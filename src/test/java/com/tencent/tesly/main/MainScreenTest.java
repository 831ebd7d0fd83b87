/*
 * Checks what the main screen starts on launch and how it reacts to system keys. Start-up must
 * show the tip, start logcat rotation, report the active day and the device and offer a tutor. The
 * home key's close-system-dialogs broadcast starts capture, and the back key's dialog either keeps
 * capture running or quits. Service starts are read from Robolectric's queue through
 * startedService, and clearStartedServices empties that queue first, so only starts after that
 * point count. Process kills are counted by ExitGuard.
 */
package com.tencent.tesly.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.DauUploadInfo;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.service.FloatViewService;
import com.tencent.tesly.service.LogcatControlService;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;
import com.tencent.tesly.util.DateUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start-up work of the main screen and its home-key receiver, and the back key. */
public class MainScreenTest extends MainTestBase {

    @Test
    public void startUpReportsActiveDayAndDeviceAndOffersTutor() {
        // the tips' queue outlives an earlier test's main looper, where its next step was dropped
        SuperToast.cancelAllSuperToasts();
        // a new user: counted active today, no tutor yet
        final MainActivity main = openMainScreenAs("10301");
        // The user id read back from the account store must be the one signed in.
        final String uin = AccountUtil.getUserId(app());
        assertEquals("10301", uin);
        waitUntil("user tip shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tip is a toast-like view added straight to the window manager, so the test
                // scans all added windows for its text view.
                ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
                for (View view : windows.getViews()) {
                    TextView tip = (TextView) view.findViewById(R.id.message_textview);
                    if (tip != null && tip.getText().toString().startsWith("使用提示")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // startedService takes queued starts until the logcat one, so it is checked only once,
        // here.
        assertNotNull("logcat rotation not started", startedService(LogcatControlService.class));

        final BaseDaoObject dau = new BaseDaoObject(app(), DauUploadInfo.class);
        waitUntil("daily-active upload stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The local record is keyed by uin; it counts only when its last upload date
                // equals today's date from DateUtils.
                DauUploadInfo info = (DauUploadInfo) dau.query(uin);
                return info != null && DateUtils.currentDate().equals(info.getLastUploadDauDate());
            }
        });
        // The fake server must agree that the user was counted active today.
        assertTrue(server().state().activeToday(uin));
        waitUntil("device info with location uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, String> device = server().state().device(uin);
                // A null or empty location does not count; the device report must carry one.
                return device != null && device.get("location") != null && !device.get("location").isEmpty();
            }
        });

        AlertDialog tutor = null;
        // Scans every dialog shown so far and keeps the last AlertDialog whose title is the tutor
        // offer.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog
                    && "导师推荐".equals(String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) shown).getTitle()))) {
                tutor = (AlertDialog) shown;
            }
        }
        assertNotNull("no tutor offer", tutor);
        // The positive button accepts the offer and must open the tutor chooser.
        click(tutor.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = waitForStarted(main, "choose a tutor");
        assertEquals(ChooseTutorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeKeyStartsCaptureButOtherSystemDialogsDoNot() {
        MainActivity main = openMainScreen();
        // Drops the start-up service starts, so they cannot satisfy the checks below.
        clearStartedServices();

        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Runs the main looper so the broadcast reaches the screen's receiver before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("capture started for the recent-apps key", startedService(FloatViewService.class));

        // Only the reason "homekey" may start capture; the "recentapps" reason above must not.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull("capture not started by the home key", startedService(FloatViewService.class));
    }

    @Test
    public void backKeyRunInBackgroundKeepsCaptureRunning() {
        ExitGuard guard = ExitGuard.get();
        int exits = guard.exits();
        MainActivity main = openMainScreen();
        clearStartedServices();

        // true means the screen consumed the key and showed its dialog instead of closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button chooses to run in the background.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        // The default false makes the check pass only if true was actually stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("run_in_background", false));
        assertNotNull("capture not kept running", startedService(FloatViewService.class));
        // The kill count must not change when running in the background.
        assertEquals("the app was killed", exits, guard.exits());
    }

    @Test
    public void backKeyQuitClearsCaptureFilesAndKillsApp() throws Exception {
        ExitGuard guard = ExitGuard.get();
        int exits = guard.exits();
        MainActivity main = openMainScreen();
        File leftover = new File(AppFileUtils.getBugDir(app()), "capture.log");
        // createNewFile is false when the file is left from an earlier run; either way it must
        // exist before quitting.
        assertTrue(leftover.createNewFile() || leftover.exists());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button quits.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        waitForProcessKill(guard, exits);
        assertTrue(main.isFinishing());
        assertFalse("capture files left", leftover.exists());
        // The default true makes the check pass only if false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("run_in_background", true));
    }
}
