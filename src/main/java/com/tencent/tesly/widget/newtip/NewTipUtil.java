/*
 * Shows one-time hint Snackbars, gated by a bit mask of pending hints stored through SettingUtil.
 * showNewTips tests the hint's bit, maps the bit position to a string resource and shows a long
 * Snackbar. Unlike the guide flow, the bit is cleared only when the user taps the Snackbar action.
 * A hint that is ignored or times out therefore appears again on the next call.
 */
package com.tencent.tesly.widget.newtip;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.util.SettingUtil;

import java.util.ArrayList;

public class NewTipUtil {

    private static ArrayList<Integer> tipList = new ArrayList<>();

    private static void initTips() {
        // Fills the list only while it is empty, in NewTipData bit order, so bit n maps to entry
        // n.
        if (tipList != null && tipList.size() == 0) {
            tipList.add(R.string.new_tip_score);
            tipList.add(R.string.new_tip_tag_drag);
            tipList.add(R.string.new_tip_appeal);
            tipList.add(R.string.new_tip_lucky_draw);
            tipList.add(R.string.new_tip_notify_student);
            tipList.add(R.string.new_tip_other_achievement);
            tipList.add(R.string.new_tip_choose_tutor);
            tipList.add(R.string.new_tip_tutor_list);
        }
    }

    public static void showNewTips(final Context context, View view, final int newTipId) {
        final int currentNewTipAll = SettingUtil.getShowNewSnackBarTip(context);
        if ((currentNewTipAll & newTipId) > 0) {
            int index = getIndex(newTipId);
            initTips();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes back the mask read when the tip was shown, with this tip's bit
                    // cleared.
                    SettingUtil.setShowNewSnackBarTip(context, currentNewTipAll &~newTipId);
                }
            };
            // getImageId returns the string resource at the index. For NEW_TIP_APPEAL, 4, the
            // index is 2 and the text comes from new_tip_appeal.
            NewTipSnackBar.showLongSnackBar(context, view, context.getString(getImageId(index)), listener);
        }
    }

    @StringRes
    private static int getImageId(int index) {
        return tipList != null && tipList.size() > index ? tipList.get(index) : -1;
    }

    /**
     * Returns the position of the highest set bit. For NEW_TIP_TUTOR_LIST, 128, seven shifts reach
     * 0, so the index is 7: the last tip.
     */
    private static int getIndex(int guideId) {
        int index = 0;
        while ((guideId >>= 1) > 0) {
            index++;
        }
        return index;
    }

}
