package com.tencent.tesly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.gpu.InitActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.StartActivity;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the launcher through the update check and the QQ login to the main screen; its branches. */
public class StartChainTest extends AppTestBase {

    @Test
    public void launcherLogsInAndReachesMainScreen() {
        Activity init = launch(InitActivity.class);
        Activity start = follow(waitForStarted(init, "start page"));
        assertEquals(StartActivity.class, start.getClass());
        Intent toLogin = waitForStarted(start, "login page after the update check");
        assertEquals(LoginActivity_.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(AccountUtil.isLogin(app()));

        Activity login = follow(toLogin);
        click(login, R.id.onLoginClick);
        Intent next = waitForStarted(login, "splash after the server login");
        assertTrue(AccountUtil.isLogin(app()));
        assertFalse(AccountUtil.getTicket(app()).isEmpty());
        // the server has a flash image: the splash shows it, then opens the main screen
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        Activity splash = follow(next);
        Intent main = waitForStarted(splash, "main screen after the splash");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        follow(main);
    }

    /** A tap on a splash that has a page opens the page instead of the main screen. */
    @Test
    public void splashWithPageOpensItOnTap() {
        Activity login = signInFromLauncher();
        Activity splash = follow(waitForStarted(login, SplashActivity.class));
        click(splash, R.id.iv_flash_bg);
        Intent page = waitForStarted(splash, "the splash's page");
        assertEquals("https://" + server().hostAndPort() + "/tesly/operation/spring", page.getStringExtra(WebViewActivity.KEY_URL));
        assertTrue(splash.isFinishing());
    }

    /** Back on the splash leaves the app: the main screen does not open once the wait is over. */
    @Test
    public void backOnSplashLeavesTheApp() {
        Activity login = signInFromLauncher();
        Intent toSplash = waitForStarted(login, SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Without a splash on the server the login opens the main screen at once. */
    @Test
    public void noSplashImageGoesStraightToMainScreen() {
        StubState.Flash old = server().state().publishFlash(null);
        try {
            Activity login = signInFromLauncher();
            Intent next = waitForStarted(login, "the screen after the login");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server().state().publishFlash(old);
        }
    }

    /**
     * A third QQ account signed in on the same device is taken for a farm of small accounts: it is
     * warned, its sign-in is cleared and it never reaches the server.
     */
    @Test
    public void thirdQqAccountOnOneDeviceIsRefused() throws InterruptedException {
        String[] accounts = {"51" + System.nanoTime() % 100000, "52" + System.nanoTime() % 100000, "53" + System.nanoTime() % 100000};
        for (int i = 0; i < 2; i++) {
            signInAs(accounts[i]);
            Activity login = launch(LoginActivity_.class);
            click(login, R.id.onLoginClick);
            waitForStarted(login, "the screen after the login");
        }
        waitForAppCalls(5000);
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
            // the screens the first two opened
        }
        signInAs(accounts[2]);
        Activity login = launch(LoginActivity_.class);
        click(login, R.id.onLoginClick);
        waitUntil("the warning", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "警告！".equals(Shadows.shadowOf(d).getTitle().toString());
        });
        assertFalse(AccountUtil.isLogin(app()));
        assertEquals("", AccountUtil.getUserId(app()));
        assertNull(server().state().user(accounts[2]));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        // on the free Wi-Fi the check is waived: the third account logs in
        login = launch(LoginActivity_.class);
        Shadows.shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("Acme-FreeWiFi");
        Shadows.shadowOf((WifiManager) login.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        click(login, R.id.onLoginClick);
        waitForStarted(login, "the screen after the login");
        assertEquals(accounts[2], AccountUtil.getUserId(app()));
    }

    /** A whitelisted QQ account signing in after two other accounts on the device is let in. */
    @Test
    public void whitelistedAccountAfterTwoOthersLogsIn() throws InterruptedException {
        String[] accounts = {"54" + System.nanoTime() % 100000, "55" + System.nanoTime() % 100000};
        for (String account : accounts) {
            signInAs(account);
            Activity login = launch(LoginActivity_.class);
            click(login, R.id.onLoginClick);
            waitForStarted(login, "the screen after the login");
        }
        waitForAppCalls(5000);
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
            // the screens the first two opened
        }
        signInAs("100000004");
        Activity login = launch(LoginActivity_.class);
        click(login, R.id.onLoginClick);
        waitForStarted(login, "the screen after the login");
        assertEquals("100000004", AccountUtil.getUserId(app()));
    }
}
