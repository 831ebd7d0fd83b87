package com.tencent.tesly.gift;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/**
 * What the gift and settings tests share: each logs in as its own account (the sign-in stand-in's
 * test account is chosen by the wtlogin.test.uin property), so the points, deals and draws the
 * tests make on the shared stand-in server do not meet.
 */
public abstract class GiftTestBase extends AppTestBase {


    /** Taps an item (a CommonItemView) of a screen. */
    protected void clickItem(Activity activity, int itemId) {
        View item = activity.findViewById(itemId);
        assertNotNull("no item " + activity.getResources().getResourceEntryName(itemId), item);
        click(item.findViewById(R.id.rl_item_root));
    }

    /** The newest alert dialog once one with this message shows. */
    protected AlertDialog waitForDialog(final String message) {
        waitUntil("dialog \"" + message + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && message.equals(String.valueOf(Shadows.shadowOf(dialog).getMessage()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void clickButton(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        assertNotNull("dialog has no button " + which, button);
        click(button);
    }

    protected void clickPositive(AlertDialog dialog) {
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The first view below root with this id whose sibling text view with textId shows text. */
    protected static View findRow(View root, int textId, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View label = group.findViewById(textId);
            if (label instanceof TextView && label.getParent() == group && text.equals(((TextView) label).getText().toString())) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRow(group.getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View waitForRow(final Activity activity, final int textId, final String text) {
        final View[] row = new View[1];
        waitUntil("row " + text, new Callable<Boolean>() {
            private int mNext;

            @Override
            public Boolean call() {
                View decor = activity.getWindow().getDecorView();
                row[0] = findRow(decor, textId, text);
                if (row[0] == null) {
                    // the list lays out only the rows on screen: bring the next one in
                    View list = findList(decor);
                    int count = list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                            ? ((RecyclerView) list).getAdapter().getItemCount()
                            : list instanceof ListView ? ((ListView) list).getCount() : 0;
                    if (count > 0) {
                        if (list instanceof RecyclerView) {
                            ((RecyclerView) list).scrollToPosition(mNext++ % count);
                        } else {
                            ((ListView) list).setSelection(mNext++ % count);
                        }
                        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                        row[0] = findRow(decor, textId, text);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The first shown list (a RecyclerView or ListView) below root. */
    private static View findList(View root) {
        if ((root instanceof RecyclerView || root instanceof ListView) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
