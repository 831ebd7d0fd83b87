/*
 * Shows each first-use guide at most once by keeping a bit mask of unseen guides in SettingUtil.
 * showNewGuide checks the guide's bit and clears it in the stored mask before showing anything. It
 * then turns the bit into a list index and opens NewGuideDialog with the drawable at that index.
 */
package com.tencent.tesly.widget.newguide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;

import com.tencent.tesly.R;
import com.tencent.tesly.util.SettingUtil;

import java.util.ArrayList;

public class NewGuideUtil {

    private static ArrayList<Integer> imageList = new ArrayList<>();

    /**
     * Fills the list only while it is empty. The order follows the NewGuideData bits, so bit n
     * maps to entry n.
     */
    private static void initImages() {
        if (imageList != null && imageList.size() == 0) {
            imageList.add(R.drawable.ic_new_guide_task_receive);
            imageList.add(R.drawable.ic_new_guide_task_detail);
            imageList.add(R.drawable.ic_new_guide_bug_upload);
            imageList.add(R.drawable.ic_new_guide_gift_exchange);
            imageList.add(R.drawable.ic_new_guide_gift_receive);
        }
    }

    public static void showNewGuide(Context context, FragmentManager manager, int guideId) {
        final int currentNewGuideAll = SettingUtil.getShowNewGuide(context);
        // guideId should be a single NewGuideData bit. A zero bit, or one already cleared, shows
        // nothing.
        if ((currentNewGuideAll & guideId) > 0) {
            // The bit is cleared before the dialog appears, so the guide counts as seen even if it
            // is closed at once.
            SettingUtil.setShowNewGuide(context, currentNewGuideAll &~guideId);
            int index = getIndex(guideId);
            initImages();
            NewGuideDialog dialogFragment = new NewGuideDialog();
            dialogFragment.setNewGuideImage(getImageId(index));
            dialogFragment.show(manager, NewGuideDialog.class.getSimpleName());
        }
    }

    @DrawableRes
    private static int getImageId(int index) {
        // Returns -1 when the index is past the list end, which the dialog treats as no image.
        return imageList != null && imageList.size() > index ? imageList.get(index) : -1;
    }

    /**
     * Returns the position of the highest set bit. For GIFT_EXCHANGE, 8, the shifts give 4, 2, 1
     * and then 0, so the index is 3: the gift exchange image.
     */
    private static int getIndex(int guideId) {
        int index = 0;
        while ((guideId >>= 1) > 0) {
            index++;
        }
        return index;
    }

}
