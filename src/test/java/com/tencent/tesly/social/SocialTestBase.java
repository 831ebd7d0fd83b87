package com.tencent.tesly.social;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;
import com.tencent.tesly.main.MainActivity;
import com.tencent.tesly.main.mine.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/**
 * What the social job tests share: each test signs in as its own QQ account (a new user on the
 * stand-in server, so the server state that the tests change stays apart), and ways to reach the
 * Mine tab and a fragment's views.
 */
public abstract class SocialTestBase extends AppTestBase {

    private static final String NICK_PROPERTY = "wtlogin.test.nick";
    private static int sNextUin = 31000;

    protected String uin;

    @Before
    public void useOwnAccount() {
        uin = accountFor();
        signInAs(uin);
        if (nickFor() != null) {
            System.setProperty(NICK_PROPERTY, nickFor());
        }
    }

    @After
    public void restoreAccount() {
        System.clearProperty(NICK_PROPERTY);
    }

    /** The QQ number this test signs in with; a fresh one by default. */
    protected String accountFor() {
        return String.valueOf(nextUin());
    }

    /** Its QQ nickname, or null for the sign-in stand-in's default. */
    protected String nickFor() {
        return null;
    }

    /** A fresh QQ number for a user the test makes on the server. */
    protected static String newUin() {
        return String.valueOf(nextUin());
    }

    private static synchronized int nextUin() {
        return ++sNextUin;
    }

    /** Opens the main screen and selects the Mine tab; returns its fragment once its data shows. */
    protected MineFragment openMineTab(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(3).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, MineFragment.class);
    }

    /** Mine tab → the tutor item, once the server's answer shows it; returns the screen it opens. */
    protected Activity openTutorItem() {
        final MineFragment mine = openMineTab(openMainScreen());
        waitUntil("tutor item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.getView().findViewById(R.id.item_my_tab_tutor).getVisibility() == View.VISIBLE;
            }
        });
        clickItem(mine, R.id.item_my_tab_tutor);
        return follow(waitForStarted(mine.getActivity(), "the tutor item's screen"));
    }

    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F fragment(final Activity activity, final Class<F> cls) {
        final Object[] found = new Object[1];
        waitUntil("fragment " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        });
        return (F) found[0];
    }

    protected void clickIn(Fragment fragment, int id) {
        View v = fragment.getView().findViewById(id);
        assertNotNull("no view " + fragment.getResources().getResourceEntryName(id), v);
        click(v);
    }

    /** Clicks a CommonItemView row of a fragment. */
    protected void clickItem(Fragment fragment, int id) {
        View item = fragment.getView().findViewById(id);
        assertNotNull("no item " + fragment.getResources().getResourceEntryName(id), item);
        click(item.findViewById(R.id.rl_item_root));
    }
    /** The row of a list (a child of a RecyclerView or ListView) that shows the text. */
    protected View rowWithText(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            boolean isList = root instanceof RecyclerView || root instanceof AbsListView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (isList && hasText(child, text)) {
                    return child;
                }
                View row = rowWithText(child, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Waits for a list row that shows the text. */
    protected View waitForRow(final View root, final String text) {
        final View[] row = new View[1];
        waitUntil("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowWithText(root, text);
                return row[0] != null;
            }
        });
        return row[0];
    }
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
