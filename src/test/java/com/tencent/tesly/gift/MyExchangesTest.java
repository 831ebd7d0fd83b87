/*
 * Seeds three exchanges for one account directly in the server state, after awarding 700 points
 * and binding a phone: a card (g2), a red packet (g4) and a parcel (g1). It then opens My
 * exchanges from the Mine tab and taps each row. The card row leads to a detail screen whose
 * number and password must match the deal code split at ':'. The parcel row only raises a toast.
 * The red packet row opens a web page whose link is then followed. clickListRow turns a found row
 * view into the list position that clickRow needs.
 */
package com.tencent.tesly.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.stubserver.StubState;
import com.tencent.tesly.ui.MyExchangeDetailActivity;
import com.tencent.tesly.ui.MyExchangeDetailActivity_;
import com.tencent.tesly.ui.MyExchangeListActivity_;
import com.tencent.tesly.ui.WebViewQQWalletActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My exchanges from the Mine tab: a card's number and password, a QQ red packet, a parcel under way. */
public class MyExchangesTest extends GiftTestBase {

    /**
     * Climbs from the row to the nearest AdapterView ancestor, then climbs again from the row to
     * that list's direct child. getPositionForView works on the list's own children, not on views
     * nested inside them.
     */
    private void clickListRow(View row) {
        View parent = row;
        while (!(parent instanceof AdapterView)) {
            parent = (View) parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        View child = row;
        while (child.getParent() != list) {
            child = (View) child.getParent();
        }
        clickRow(list, list.getPositionForView(child));
    }

    @Test
    public void myExchangesShowCardAndOpenRedPacket() {
        String uin = "37001";
        MainActivity main = openMainScreenAs(uin);
        StubState state = server().state();
        state.award(uin, 700, "gift test");
        state.bindPhone(uin, "13900000037");
        int card = state.exchangeFor(uin, "g2");
        int packet = state.exchangeFor(uin, "g4");
        assertTrue(state.exchangeFor(uin, "g1") > 0);
        // The deal code holds the number and password joined by ':'. Index 0 is checked against
        // the 卡号 line and index 1 against the 密码 line.
        String[] code = state.dealCode(card).split(":");

        clickItem(main, R.id.item_my_tab_my_gift);
        Intent toList = waitForStarted(main, "my exchanges");
        assertEquals(MyExchangeListActivity_.class.getName(), toList.getComponent().getClassName());
        Activity list = follow(toList);

        // a card: its number and password (sent encrypted) show on the detail screen
        clickListRow(waitForRow(list, R.id.giftName, "充值卡 10 元"));
        Intent toDetail = waitForStarted(list, "exchange details");
        assertEquals(MyExchangeDetailActivity_.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(card, toDetail.getIntExtra("dealId", 0));
        assertEquals(StubState.GIFT_CARD, toDetail.getIntExtra(MyExchangeDetailActivity.KEY_GIFT_TYPE, -1));
        Activity detail = follow(toDetail);
        View cardRow = waitForRow(detail, R.id.gift_num, "卡号: " + code[0]);
        assertEquals("密码: " + code[1], ((TextView) cardRow.findViewById(R.id.gift_pwd)).getText().toString());
        assertEquals("面额: 10元", ((TextView) cardRow.findViewById(R.id.dealNumber)).getText().toString());

        // a parcel not sent yet: only a notice
        clickListRow(waitForRow(list, R.id.giftName, "定制徽章"));
        waitForToast("礼品正在审核中...");

        // a QQ red packet: its page hands on to QQ's wallet; without QQ the user is told where to get it
        clickListRow(waitForRow(list, R.id.giftName, "QQ 红包 5 元"));
        Intent toWallet = waitForStarted(list, "red packet page");
        assertEquals(WebViewQQWalletActivity.class.getName(), toWallet.getComponent().getClassName());
        Activity wallet = follow(toWallet);
        WebView web = (WebView) wallet.findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/tesly/gift/redpacket?dealId=" + packet));
        // With activity checking on, starting an activity that nothing resolves fails as it would
        // on a device without QQ. The tip and the hidden web view asserted below are the app's
        // reaction to that failure.
        Shadows.shadowOf(app()).checkActivities(true);
        assertNotNull(Shadows.shadowOf(web).getWebViewClient());
        // Calling the WebViewClient directly plays the page following the red-packet link, which
        // the web view here would not load by itself.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubState.redPacketLink(packet));
        waitForToast("请手动在【QQ-QQ钱公众号】里面领取红包");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("请手动在【QQ-QQ钱公众号】里面领取红包",
                ((TextView) wallet.findViewById(R.id.tv_webview_tip)).getText().toString());
    }
}
