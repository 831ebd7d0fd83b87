/*
 * Covers the two choices of the settings screen's exit dialog: the negative button logs out to the
 * login page and the positive button closes the app. openSettings walks from the Mine tab to the
 * settings screen, and each test clicks the exit entry and then one dialog button. The close case
 * counts process kills through ExitGuard from before the main screen opens.
 */
package com.tencent.tesly.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.tesly.R;
import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.ui.MySettingsActivity_;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.AppFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving from Mine → settings "退出": log out to the login page, or close the app. */
public class LogoutTest extends MainTestBase {

    /**
     * Tab 3 is Mine; the started intent's class is checked before follow turns it into the running
     * settings screen.
     */
    private Activity openSettings(MainActivity main) {
        selectTab(main, 3);
        click(main.findViewById(R.id.item_my_tab_settings).findViewById(R.id.rl_item_root));
        Intent settings = waitForStarted(main, "settings");
        assertEquals(MySettingsActivity_.class.getName(), settings.getComponent().getClassName());
        return follow(settings);
    }

    @Test
    public void logoutClearsAccountAndReturnsToLogin() {
        MainActivity main = openMainScreen();
        Activity settings = openSettings(main);

        click(settings, R.id.tv_exit_login);
        // In this dialog the negative button is the logout.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        Intent login = waitForStarted(settings, "login page");
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertFalse(AccountUtil.isLogin(app()));
        // Logging out leaves the ticket and user id as empty strings.
        assertEquals("", AccountUtil.getTicket(app()));
        assertEquals("", AccountUtil.getUserId(app()));
        assertTrue(settings.isFinishing());
        // The main screen must finish too, or Back from the login page would return to it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeAppClearsCaptureFilesAndKillsApp() throws Exception {
        ExitGuard guard = ExitGuard.get();
        // The kill count is taken before anything starts, so only kills from this test count.
        int exits = guard.exits();
        MainActivity main = openMainScreen();
        Activity settings = openSettings(main);
        File leftover = new File(AppFileUtils.getBugDir(app()), "capture.log");
        // createNewFile is false when the file already exists; either way it must exist before the
        // close.
        assertTrue(leftover.createNewFile() || leftover.exists());

        click(settings, R.id.tv_exit_login);
        // The positive button closes the app instead of logging out.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        // Waits until the guard counts more kills than before this test.
        waitForProcessKill(guard, exits);
        assertTrue(settings.isFinishing());
        assertFalse("capture files left", leftover.exists());
        // still signed in: closing is no logout
        assertTrue(AccountUtil.isLogin(app()));
    }
}
