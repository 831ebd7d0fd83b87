/*
 * Opens the achievement page from the Mine avatar and shares from it. A fake launcher activity is
 * registered with the shadow package manager so the app finds the chat app installed. The test
 * waits for the share bar, which shows once the achievements have loaded. It then shares to QQ
 * friends, checks the share fragment and success toast, goes back and checks WeChat gives a
 * not-installed toast.
 */
package com.tencent.tesly.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.achievement.AchievementFragment;
import com.tencent.tesly.achievement.AchievementShareFragment;
import com.tencent.tesly.main.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Mine avatar → achievements (from the server) → share to QQ, QZone, WeChat, Moments. */
public class AchievementShareTest extends SocialTestBase {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private AchievementFragment openAchievements() {
        MineFragment mine = openMineTab(openMainScreen());
        clickIn(mine, R.id.iv_avatar);
        Activity activity = follow(waitForStarted(mine.getActivity(), "achievement page"));
        assertEquals(AchievementActivity.class, activity.getClass());
        final AchievementFragment page = fragment(activity, AchievementFragment.class);
        // The share bar becoming visible is the sign that the achievements have arrived from the
        // server.
        waitUntil("share bar after the achievements load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getView().findViewById(R.id.ll_share).getVisibility() == View.VISIBLE;
            }
        });
        return page;
    }

    /**
     * Registers a launcher activity for the package so the app's installed-app check finds it;
     * only this package is added.
     */
    private void installQq() {
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        ComponentName qq = new ComponentName(QQ_PACKAGE, QQ_PACKAGE + ".activity.SplashActivity");
        pm.addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(qq, filter);
    }

    @Test
    public void achievementsShareToQqButNotToWeChat() throws Exception {
        installQq();
        AchievementFragment page = openAchievements();
        TextView nick = (TextView) page.getView().findViewById(R.id.tv_nickname);
        // The nickname comes from the loaded achievements.
        assertEquals("tester", nick.getText().toString());

        clickIn(page, R.id.ll_share_to_qq_friend);
        // The share fragment must be on top of the achievement page while the share goes out.
        fragment(page.getActivity(), AchievementShareFragment.class);
        waitForToast("分享成功");

        // back to the achievements: WeChat is not on this machine, so nothing is sent
        page.getActivity().onBackPressed();
        final AchievementFragment again = fragment(page.getActivity(), AchievementFragment.class);
        assertFalse(again instanceof AchievementShareFragment);
        clickIn(again, R.id.ll_share_to_wechat);
        // No package is registered for WeChat, so this share stops at the not-installed toast.
        waitForToast("未安装微信");
    }
}
