package com.tencent.tesly;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tesly.account.LoginActivity_;
import com.tencent.tesly.gpu.InitActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.SplashActivity;
import com.tencent.tesly.ui.StartActivity;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1, J5, J6: from the launcher through the update check and the QQ login to the main screen. */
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
}
