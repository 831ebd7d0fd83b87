package com.tencent.tesly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The start: boots the app under Robolectric (its host here, against the stand-in server),
 * launches the manifest's LAUNCHER activity and follows the screens it opens as a user does (the
 * login page's QQ login button is tapped), printing each, up to the main screen with its tasks.
 * Run with `mvn -q test-compile exec:java`. Not matched by surefire's test patterns.
 */
public class AppMain extends AppTestBase {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(AppMain.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "APP RAN OK" : "APP FAILED");
        // Robolectric leaves non-daemon threads behind: exit explicitly or exec:java waits forever
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
        System.out.println("application = " + app().getClass().getName() + ", launcher = " + ri.activityInfo.name
                + ", server = " + server().hostAndPort());
        intent.setClassName(app(), ri.activityInfo.name);
        Activity a = follow(intent);
        while (!(a instanceof MainActivity)) {
            print(a);
            if (a instanceof LoginActivity_) {
                click(a, R.id.onLoginClick);
            }
            a = follow(waitForStarted(a, "the next screen"));
        }
        // let the task square load from the server
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print(a);
    }

    static void print(Activity a) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
        dump(a.getWindow().getDecorView(), "  ");
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
