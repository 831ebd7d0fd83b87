/*
 * Checks the session handling around a 401 answer. Once TicketInterceptor.isShowTimeout is armed
 * and the ticket has expired on the fake server, a list refresh must open the forced-logout
 * screen. Its positive button leads to login, where another account can sign in and is accepted.
 * Its negative button kills the app. MainTestBase clears the flag before and after each test, so
 * each test arms it only after its own app is running.
 */
package com.tencent.tesly.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.tencent.tesly.R;
import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.account.offline.ForceOfflineActivity;
import com.tencent.tesly.data.interceptor.TicketInterceptor;
import com.tencent.tesly.main.task.TaskListFragment;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The session headers on every call, and the forced logout when the server answers 401. */
public class SessionTest extends MainTestBase {

    @Test
    public void expiredTicketForcesLogoutAndLeadsToLogin() {
        MainActivity main = openMainScreen();
        final String uin = AccountUtil.getUserId(app());
        // the daily-active upload needs a valid session: the headers went with it
        waitUntil("daily-active upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True only after the server accepted a call carrying this user's session headers.
                return server().state().activeToday(uin);
            }
        });

        // Armed only now, so earlier calls from this app cannot open the offline screen.
        TicketInterceptor.isShowTimeout = true;
        server().state().expire(AccountUtil.getTicket(app()));
        // The refresh makes a server call with the expired ticket, which draws the 401.
        page(main, TaskListFragment.class).onRefresh();
        Intent offline = waitForStarted(main, "forced logout");
        assertEquals(ForceOfflineActivity.class.getName(), offline.getComponent().getClassName());

        Activity screen = follow(offline);
        // The offline screen's dialog is a support AlertDialog, not the platform one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent login = waitForStarted(screen, "login page");
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Confirming must leave the flag armed again for a later expiry.
        assertTrue("a later expiry would not be shown", TicketInterceptor.isShowTimeout);

        // another QQ logs in: the calls carry its own uin and are accepted
        final String second = "20" + System.nanoTime() % 100000;
        // The account is set before the login page is followed, so its login click signs in as it.
        signInAs(second);
        Activity again = follow(login);
        click(again, R.id.onLoginClick);
        Activity splash = follow(waitForStarted(again, SplashActivity.class));
        follow(waitForStarted(splash, MainActivity.class));
        waitUntil("daily-active upload of the second account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server().state().activeToday(second);
            }
        });
    }

    @Test
    public void offlineScreenShowsOnceAndQuitKillsApp() {
        ExitGuard guard = ExitGuard.get();
        int exits = guard.exits();
        MainActivity main = openMainScreen();
        TicketInterceptor.isShowTimeout = true;
        server().state().expire(AccountUtil.getTicket(app()));
        TaskListFragment square = page(main, TaskListFragment.class);
        // Each refused call shows a toast, so the toast count marks when a call has been answered.
        final int before = ShadowToast.shownToastCount();
        square.onRefresh();
        Intent offline = waitForStarted(main, "forced logout");
        waitUntil("first call refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });

        // a second refused call while the screen is up opens no second one
        final int toasts = ShadowToast.shownToastCount();
        // A second call with the expired ticket while the offline screen is still pending.
        square.onRefresh();
        waitUntil("second call refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // No further activity start may be queued after the second refusal.
        assertNull("forced logout shown twice", Shadows.shadowOf(app()).getNextStartedActivity());

        follow(offline);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button quits, which must end in a process kill.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForProcessKill(guard, exits);
    }
}
