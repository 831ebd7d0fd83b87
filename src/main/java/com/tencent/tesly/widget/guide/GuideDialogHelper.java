/*
 * Shows a guide image when its bit is still set in the account's guide flags. showIfNeeded writes
 * the flags back with that bit cleared, maps the bit's position to a drawable in a lazily filled
 * static list, and shows a GuideDialogFragment.
 */
package com.tencent.tesly.widget.guide;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.tencent.tesly.R;
import com.tencent.tesly.util.AccountUtil;

import java.util.ArrayList;

public class GuideDialogHelper {

    private static ArrayList<Integer> guideImages = new ArrayList<Integer>();

    private static void loadGuideImages() {
        if (guideImages != null && guideImages.size() == 0) {
            guideImages.add(R.drawable.ic_new_guide_task_receive);
            guideImages.add(R.drawable.ic_new_guide_task_detail);
            guideImages.add(R.drawable.ic_new_guide_bug_upload);
            guideImages.add(R.drawable.ic_new_guide_gift_exchange);
            guideImages.add(R.drawable.ic_new_guide_gift_receive);
        }
    }

    /**
     * 显示用户引导对话框
     */
    public static void showIfNeeded(Context activity, FragmentManager fm, int index) {
        int index_num = AccountUtil.getNewGuideFlags(activity);
        // index is a bit mask. For example, flags 7 with index 4 pass the check, write back 3 and
        // pick the third image.
        if ((index_num & index) > 0 ) {
            AccountUtil.setNewGuideFlags(activity, (index_num & (~index)));
            int imgIndex = highestBitIndex(index);
            loadGuideImages();
            GuideDialogFragment newGuideDlg = new GuideDialogFragment();
            newGuideDlg.setGuideResId(getGuideImage(imgIndex));
            newGuideDlg.show(fm, GuideDialogFragment.class.getSimpleName());
        }
    }

    private static int getGuideImage(int index) {
        if (guideImages != null) {
            // An index out of range gives -1, so the dialog opens with no image.
            return guideImages.size() <= index ? -1 : guideImages.get(index);
        }
        return -1;
    }

    private static int highestBitIndex(int num) {
        int index = 0;
        // Counts right shifts down to 1: 8 gives 3, while 0, 1 and negatives give 0.
        while ( num > 1) {
            num = num >> 1;
            index++;
        }
        return index;
    }



}
