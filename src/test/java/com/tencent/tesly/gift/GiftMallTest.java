package com.tencent.tesly.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.account.phone.PhoneBindActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.operation.gift.GiftActivity;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.UserInfoUploadActivityNew_;
import com.tencent.tesly.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gift mall of the Discover tab: list, details, exchange and its refusals. */
public class GiftMallTest extends GiftTestBase {

    private Activity openMall(MainActivity main) {
        clickItem(main, R.id.item_discover_score_exchange);
        Intent intent = waitForStarted(main, "gift mall");
        assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());
        return follow(intent);
    }

    private void exchange(View row) {
        click(row.findViewById(R.id.exchange));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A first tap on exchange asks for the contact QQ: the personal info form is filled and saved. */
    private void giveContactQQ(Activity mall, View row, String qq) {
        exchange(row);
        Intent toForm = waitForStarted(mall, "personal info form");
        assertEquals(UserInfoUploadActivityNew_.class.getName(), toForm.getComponent().getClassName());
        final Activity form = follow(toForm);
        ((EditText) form.findViewById(R.id.textQQ)).setText(qq);
        Shadows.shadowOf(form).clickMenuItem(R.id.actionSave);
        clickPositive(waitForDialog("个人信息将会影响奖品发放，确认已填写正确？"));
        waitUntil("form saved and closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
    }

    /** First exchange: the contact QQ is asked for, then the exchange spends the gift's points. */
    @Test
    public void exchangeAfterContactInfoSpendsPoints() {
        final String uin = "36001";
        MainActivity main = openMainScreenAs(uin);
        final StubState state = server().state();
        state.award(uin, 150, "gift test");
        final int points = state.pointsLeft(uin);
        int badges = state.giftsLeft("g1");

        Activity mall = openMall(main);
        View row = waitForRow(mall, R.id.id, "g1");
        assertEquals("积分: 100", ((TextView) row.findViewById(R.id.tv_student_num)).getText().toString());

        // no contact QQ yet: the personal info form opens; it is filled and saved
        giveContactQQ(mall, row, uin);
        assertEquals(0, state.dealCount(uin));

        exchange(row);
        clickPositive(waitForDialog("确定兑换礼品？"));
        waitForToast("恭喜兑换成功！请在『我->我的礼品』中查看礼品");
        assertEquals(1, state.dealCount(uin));
        assertEquals(points - 100, state.pointsLeft(uin));
        assertEquals(badges - 1, state.giftsLeft("g1"));

        // the row opens the gift's page
        click(row);
        Intent detail = waitForStarted(mall, "gift details");
        assertEquals(WebViewActivity.class.getName() + "_", detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(WebViewActivity.KEY_URL).endsWith("/tesly/gift/g1"));
        assertEquals("定制徽章", detail.getStringExtra(WebViewActivity.KEY_TITLE));
    }

    /** Sold out, points short, no phone bound: nothing is exchanged and no point is spent. */
    @Test
    public void exchangeRefusals() {
        final String uin = "36002";
        MainActivity main = openMainScreenAs(uin);
        StubState state = server().state();
        state.award(uin, 60, "gift test");
        int points = state.pointsLeft(uin);
        Activity mall = openMall(main);

        // sold out: shown as such, the button is off and asks nothing of the server
        View soldOut = waitForRow(mall, R.id.id, "g3");
        assertEquals("暂时缺货", ((TextView) soldOut.findViewById(R.id.giftState)).getText().toString());
        assertFalse(soldOut.findViewById(R.id.exchange).isEnabled());
        exchange(soldOut);
        waitForToast("暂时缺货，不能兑换");

        // points short: the server refuses and says why
        View badge = waitForRow(mall, R.id.id, "g1");
        assertEquals("礼品充足", ((TextView) badge.findViewById(R.id.giftState)).getText().toString());
        giveContactQQ(mall, badge, uin);
        exchange(badge);
        clickPositive(waitForDialog("确定兑换礼品？"));
        waitForToast("积分不足");
        assertTrue(badge.findViewById(R.id.exchange).isEnabled());

        // a gift that needs a bound phone: the app offers to bind one
        View card = waitForRow(mall, R.id.id, "g2");
        exchange(card);
        clickPositive(waitForDialog("确定兑换礼品？"));
        clickPositive(waitForDialog("为了保障你的账户安全，兑换该礼品前，需要先绑定手机号"));
        Intent bind = waitForStarted(mall, "phone binding");
        assertEquals(PhoneBindActivity.class.getName(), bind.getComponent().getClassName());

        assertEquals(0, state.dealCount(uin));
        assertEquals(points, state.pointsLeft(uin));
    }
}
