/*
 * Opens the discover tab and checks where two of its entries lead. A banner found by its caption
 * must start a web page whose URL is built from the fake server's host and port. The FAQ item must
 * show a "New" badge until it is opened; afterwards its badge is gone and the stored user-guide
 * state reads 1.
 */
package com.tencent.tesly.discover;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The discover banners and the FAQ item open their pages. */
public class BannerTest extends DiscoverTestBase {

    @Test
    public void bannerOpensItsPage() {
        MainActivity main = openDiscoverTab();
        // The caption is a TextView inside the banner, so its parent is the view that takes the
        // tap.
        View banner = (View) waitForText(main.findViewById(R.id.banner_view), "新手指南").getParent();
        tap(banner);
        Intent page = waitForStarted(main, "banner page");
        assertEquals("https://" + server().hostAndPort() + "/tesly/user/guide",
                page.getStringExtra(WebViewActivity.KEY_URL));
        follow(page);
    }

    @Test
    public void faqIsNewUntilOpened() {
        MainActivity main = openDiscoverTab();
        assertEquals("New", badge(main, R.id.item_discover_user_guide));
        Activity faq = openItem(main, R.id.item_discover_user_guide);
        // The FAQ page is checked through the extras of the intent that started it, both URL and
        // title.
        assertEquals(ServerConfig.userGuideUrl, faq.getIntent().getStringExtra(WebViewActivity.KEY_URL));
        assertEquals("常见问题", faq.getIntent().getStringExtra(WebViewActivity.KEY_TITLE));
        // badge returns null once the tip is hidden, so this shows that opening the item cleared
        // its badge on the main screen.
        assertNull(badge(main, R.id.item_discover_user_guide));
        assertEquals(1, AccountUtil.getUserGuideState(main));
    }
}
