/*
 * Covers the lucky draw screen with two accounts on the server. One account is given 100 points
 * and draws once; the other is left under 10 points and is refused. Both tests open the screen
 * from the main screen's item and tap the wheel's centre with made-up touch events. They then
 * compare the server's record of prizes and points with what the screen shows. waitForText polls a
 * TextView until its text is an exact string, so the count line reflects the server's reply.
 */
package com.tencent.tesly.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.LuckyDrawActivityNew_;
import com.tencent.tesly.ui.MyLuckyDrawResultActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lucky draw of the Discover tab: its rule, a draw that spends points, my prizes. */
public class LuckyDrawTest extends GiftTestBase {

    private Activity openDraw(MainActivity main) {
        clickItem(main, R.id.item_discover_score_lucky_draw);
        Intent intent = waitForStarted(main, "lucky draw");
        assertEquals(LuckyDrawActivityNew_.class.getName(), intent.getComponent().getClassName());
        return follow(intent);
    }

    /**
     * The view is looked up again on each poll, so text set after a server reply is seen as soon
     * as it lands.
     */
    private void waitForText(final Activity activity, final int id, final String text) {
        waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Taps the start button in the middle of the wheel. */
    private void tapWheel(Activity activity) {
        View wheel = activity.findViewById(R.id.lotterywheel);
        assertTrue("wheel not laid out", wheel.getWidth() > 0);
        // The touch goes to the wheel's centre, in the wheel's own coordinates, where its start
        // button sits. A width of 0 would put it at the corner, hence the layout check just above.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events share one location and form a single tap. The idle then runs
        // whatever the touch handling posted.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawSpendsPointsAndShowsInMyPrizes() {
        final String uin = "38001";
        MainActivity main = openMainScreenAs(uin);
        final StubState state = server().state();
        state.award(uin, 100, "gift test");
        int points = state.pointsLeft(uin);

        Activity draw = openDraw(main);
        waitForText(draw, R.id.tv_draw_times, "1次消耗10积分，今日可抽3次，已抽0次");
        click(draw.findViewById(R.id.tv_lucky_draw_rule));
        clickPositive(waitForDialog("每天可抽 3 次，奖品为积分。"));

        tapWheel(draw);
        waitUntil("the draw on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one prize on the server, so a second draw triggered by the one
                // tap would also stall this wait.
                return state.drawPrizesOf(uin).size() == 1;
            }
        });
        String prize = state.drawPrizesOf(uin).get(0);
        assertFalse("the seeded draw wins", prize.isEmpty());
        // the wheel stops on the prize, shows it and reloads the counts
        waitForToast(prize);
        waitForText(draw, R.id.tv_draw_times, "1次消耗10积分，今日可抽3次，已抽1次");
        // The expected total is the starting points minus the 10-point cost plus every digit in
        // the prize text read as one number. For a prize text whose digits are 20, that is points
        // - 10 + 20. Digits spread over the text are joined, so "5...2" reads as 52.
        assertEquals(points - 10 + Integer.parseInt(prize.replaceAll("[^0-9]", "")), state.pointsLeft(uin));

        click(draw.findViewById(R.id.tv_my_gift));
        ShadowLooper.idleMainLooper();
        Intent toMine = waitForStarted(draw, "my prizes");
        assertEquals(MyLuckyDrawResultActivity_.class.getName(), toMine.getComponent().getClassName());
        Activity mine = follow(toMine);
        waitForRow(mine, R.id.tv_gift_name, prize);
    }

    /** Too few points: the server refuses, the wheel says why, nothing is spent. */
    @Test
    public void drawRefusedWhenPointsShort() {
        String uin = "38002";
        MainActivity main = openMainScreenAs(uin);
        StubState state = server().state();
        int points = state.pointsLeft(uin);
        // This account gets no award, so it starts below the 10-point cost and the server is
        // expected to refuse the draw.
        assertTrue(points < 10);

        Activity draw = openDraw(main);
        waitForText(draw, R.id.tv_draw_times, "1次消耗10积分，今日可抽3次，已抽0次");
        tapWheel(draw);
        waitForToast("积分不足");
        List<String> prizes = state.drawPrizesOf(uin);
        assertTrue(prizes.isEmpty());
        assertEquals(points, state.pointsLeft(uin));

        // my prizes: none yet
        click(draw.findViewById(R.id.tv_my_gift));
        ShadowLooper.idleMainLooper();
        Activity mine = follow(waitForStarted(draw, "my prizes"));
        waitForToast("还没有中过奖哦");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_empty).getVisibility());
    }
}
