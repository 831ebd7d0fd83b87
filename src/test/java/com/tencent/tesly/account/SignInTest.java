package com.tencent.tesly.account;

import android.app.AlertDialog;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily check-in on the Mine tab. */
public class SignInTest extends AccountTestBase {

    @Test
    public void checkInAddsPointsOnce() {
        state().award(uin, 20, "新手任务");
        MainActivity main = openMineTab();
        waitUntil("mine data", () -> "20".equals(score(main)) && main.findViewById(R.id.btn_sign).isEnabled());
        click(main, R.id.btn_sign);
        waitUntil("points added", () -> "25".equals(score(main)));
        assertEquals(25, state().pointsLeft(uin));
        assertEquals(1, dialogsSaying("获取5积分").size());
        // the check-in's experience moves the level bar
        assertEquals("10/100", ((TextView) main.findViewById(R.id.tv_vip_percent)).getText().toString());
        assertFalse(main.findViewById(R.id.btn_sign).isEnabled());

        // opened again the same day: already signed, the button stays off
        MainActivity again = reopenMineTab();
        waitUntil("sign state", () -> !again.findViewById(R.id.btn_sign).isEnabled());
        assertEquals(25, state().pointsLeft(uin));
    }

    /** Signed on another device meanwhile: the server refuses, the screen says so, no points. */
    @Test
    public void secondCheckInSameDayIsRefused() throws InterruptedException {
        state().award(uin, 1, "新手任务");
        MainActivity main = openMineTab();
        waitUntil("mine data", () -> "1".equals(score(main)) && main.findViewById(R.id.btn_sign).isEnabled());
        waitForAppCalls(TIMEOUT_MS);   // the sign state's answer too, before the other device signs
        assertTrue(state().signInToday(uin));
        int points = state().pointsLeft(uin);
        click(main, R.id.btn_sign);
        waitUntil("refusal", () -> "您今日已经签到，明天再来吧!".equals(latestToastText()));
        assertFalse(main.findViewById(R.id.btn_sign).isEnabled());
        assertEquals(points, state().pointsLeft(uin));
    }

    private static String score(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_score_rest)).getText().toString();
    }
}
