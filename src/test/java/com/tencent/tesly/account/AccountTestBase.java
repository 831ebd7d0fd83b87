package com.tencent.tesly.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.gpu.InitActivity;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.stubserver.StubState;

import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the account tests share: each test signs in as a user of its own (the sign-in stand-in's
 * test account is set to a new QQ number), so check-ins, points and bindings of one test do not
 * meet those of another in the shared stand-in server.
 */
public abstract class AccountTestBase extends AppTestBase {

    protected String uin;

    @Before
    public void newUser() {
        uin = "3" + (System.nanoTime() % 1000000000L);
        signInAs(uin);
        // the server knows the user before the app logs in, so a test can give it points first
        state().login(uin, "tester", null, null, null);
    }

    protected StubState state() {
        return server().state();
    }

    /** Opens the main screen and selects the Mine tab. */
    protected MainActivity openMineTab() {
        MainActivity main = openMainScreen();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        waitUntil("mine tab", () -> main.findViewById(R.id.tv_score_rest).isShown());
        return main;
    }

    /**
     * Opens the app again as a signed-in user does (launcher, start page, splash: no login page)
     * and selects the Mine tab.
     */
    protected MainActivity reopenMineTab() {
        Activity screen = launch(InitActivity.class);
        for (int hop = 0; hop < 4 && !(screen instanceof MainActivity); hop++) {
            screen = follow(waitForStarted(screen, "next screen towards the main screen"));
        }
        assertTrue("main screen reached", screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        waitUntil("mine tab", () -> main.findViewById(R.id.tv_score_rest).isShown());
        return main;
    }

    /** Taps a CommonItemView / SettingItemView row of a screen. */
    protected void clickItem(Activity activity, int itemId) {
        View item = activity.findViewById(itemId);
        assertNotNull("no item " + activity.getResources().getResourceEntryName(itemId), item);
        View root = item.findViewById(R.id.rl_item_root);
        if (root == null) {
            root = item.findViewById(R.id.ll_item_root);
        }
        assertNotNull("item without a row", root);
        click(root);
        waitUntil("tap handled", () -> true);
    }
    /** The alert dialogs shown so far whose message holds the text. */
    protected static List<AlertDialog> dialogsSaying(String text) {
        List<AlertDialog> found = new ArrayList<AlertDialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                CharSequence message = Shadows.shadowOf((AlertDialog) dialog).getMessage();
                if (message != null && message.toString().contains(text)) {
                    found.add((AlertDialog) dialog);
                }
            }
        }
        return found;
    }

    /** The recycler views under a view, in layout order. */
    protected static List<RecyclerView> recyclers(View view) {
        List<RecyclerView> found = new ArrayList<RecyclerView>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
