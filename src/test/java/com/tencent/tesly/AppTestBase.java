package com.tencent.tesly;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.gpu.InitActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.stubserver.StubServer;
import com.tencent.tesly.ui.StartActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What the job tests share: the app (TestBuglyApplication, pointed at the stand-in server), and a
 * way to let the app's background calls and main-thread callbacks run until a screen shows a result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final long TIMEOUT_MS = 15000;

    /** The app's process kill (AppKiller, e.g. from the offline screen) must not end the test JVM. */
    @BeforeClass
    public static void guardProcessKill() {
        ExitGuard.get();
    }

    /**
     * Lets the app's calls still on the wire finish (up to 5 s; any left are cancelled) and their
     * answers run inside this test, so none reaches the next test's screens (a late update-check
     * broadcast would route a new start page twice) or the server with this test's session.
     */
    @After
    public void letAppCallsFinish() throws InterruptedException {
        Dispatcher calls = waitForAppCalls(5000);
        calls.cancelAll();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (at most the given time) until the app's OkHttp calls have answered and their
     * main-thread callbacks have run, so that a screen's late answers (a dialog, a re-enabled
     * button) come before what the test does next.
     */
    protected Dispatcher waitForAppCalls(long maxMillis) throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + maxMillis;
        // quiet twice running: an answer's callback may start the next call (detail, then state)
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
        return calls;
    }

    /** The property the sign-in stand-in reads for the QQ number it signs in. */
    protected static final String TEST_UIN_PROPERTY = "wtlogin.test.uin";

    /** Has the sign-in stand-in sign in that QQ number (a user with a state of its own) in this test. */
    protected static void signInAs(String uin) {
        System.setProperty(TEST_UIN_PROPERTY, uin);
    }

    /** Opens the main screen signed in as that QQ number. */
    protected MainActivity openMainScreenAs(String uin) {
        signInAs(uin);
        return openMainScreen();
    }

    @After
    public void forgetTestAccount() {
        System.clearProperty(TEST_UIN_PROPERTY);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected StubServer server() {
        return TestBuglyApplication.server();
    }

    /**
     * Runs the main looper until the condition holds (the app's HTTP calls run on other threads);
     * each turn also lets 100 ms of the app's clock pass, for its delayed messages and timers.
     */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes an activity as the system would for this intent. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** Waits for the activity to start another screen and returns that intent. */
    protected Intent waitForStarted(final Activity from, String what) {
        final Intent[] started = new Intent[1];
        waitUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = Shadows.shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Waits for a start of the given screen, passing over other starts that a late answer of an
     * earlier screen may make meanwhile.
     */
    protected Intent waitForStarted(final Activity from, final Class<? extends Activity> cls) {
        final Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i = Shadows.shadowOf(from).getNextStartedActivity(); i != null;
                        i = Shadows.shadowOf(from).getNextStartedActivity()) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        started[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return started[0];
    }

    /** Launches the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity follow(Intent intent) {
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Goes the way a user does from the launcher to the main screen: start page, QQ login (the
     * sign-in stand-in's test account), server login, splash. Returns the main screen once its
     * first calls have answered.
     */
    protected MainActivity openMainScreen() {
        Activity login = signInFromLauncher();
        Activity splash = follow(waitForStarted(login, SplashActivity.class));
        MainActivity main = (MainActivity) follow(waitForStarted(splash, MainActivity.class));
        try {
            // its tabs' first answers (and a new user's tutor prompt) come before the test's taps
            waitForAppCalls(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** Goes from the launcher to the login page and taps its QQ login; returns the login page. */
    protected Activity signInFromLauncher() {
        Activity init = launch(InitActivity.class);
        Activity start = follow(waitForStarted(init, StartActivity.class));
        Activity login = follow(waitForStarted(start, LoginActivity_.class));
        click(login, R.id.onLoginClick);
        return login;
    }

    /** The text of the last toast (the app's toasts carry it in a view of their own), or null. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast showed the text: a plain one, or the app's own (ToastManager's view). */
    protected boolean showedToast(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : Shadows.shadowOf(app()).getShownToasts()) {
            View label = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    protected void waitForToast(final String text) {
        waitUntil("toast \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showedToast(text);
            }
        });
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        click(v);
    }

    /** Taps a view as a user can: it is shown and has a size on the tests' phone screen (360x640 dp). */
    protected static void click(View v) {
        assertReachable(v);
        v.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a view that a user can reach (see click). */
    protected static void longClick(View v) {
        assertReachable(v);
        v.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the row at that position and taps it, as a user does. */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.setSelection(position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertReachable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertReachable(View v) {
        assertNotNull("no view", v);
        Shadows.shadowOf(Looper.getMainLooper()).idle();   // a dialog just shown is laid out first
        String name = v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
    }

    /**
     * Keeps AppKiller's kill from ending the test JVM: System.exit called from AppKiller is refused
     * and counted; every other exit and permission passes as before.
     */
    protected static final class ExitGuard extends SecurityManager {
        private static ExitGuard installed;
        private volatile int exits;

        public static synchronized ExitGuard get() {
            if (installed == null) {
                installed = new ExitGuard();
                System.setSecurityManager(installed);
            }
            return installed;
        }

        public int exits() {
            return exits;
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getClassName().equals("com.tencent.tesly.controller.AppKiller")
                        || e.getClassName().startsWith("com.tencent.tesly.controller.AppKiller$")) {
                    exits++;
                    throw new SecurityException("the app's process kill, refused in tests");
                }
            }
        }
    }
}
