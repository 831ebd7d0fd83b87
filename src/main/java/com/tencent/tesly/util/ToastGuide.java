/*
 * Shows a random user-guide tip as a long SuperToast with a random emoji icon on the left and a
 * random animation. The string and the drawable are looked up by name through ResourceUtil using
 * indices from RandomUtil.randomIntBelow. Resources named tesly_user_guide_normal_N and emoji_N
 * must therefore exist for each index that can be drawn.
 */
package com.tencent.tesly.util;

import android.content.Context;

import com.github.johnpersano.supertoasts.SuperToast;

public class ToastGuide {

    public static void showUserGuide(Context context) {
        int strId = ResourceUtil.getStringId(context, "tesly_user_guide_normal_" + RandomUtil.randomIntBelow(28));
        showGuideToast(context, strId);
    }

    private static void showGuideToast(Context context, int toastTextResId) {
        int iconId = ResourceUtil.getDrawableId(context, "emoji_" + RandomUtil.randomIntBelow(29));
        showAnimatedToast(context, toastTextResId, iconId, animationForIndex(RandomUtil.randomIntBelow(4)));
    }

    private static void showAnimatedToast(Context context, int toastTextResId, int iconId, SuperToast.Animations animationId) {
        SuperToast toast = SuperToast.create(context, context.getString(toastTextResId), SuperToast.Duration.LONG, animationId);
        toast.setIcon(iconId, SuperToast.IconPosition.LEFT);
        toast.show();
    }

    /**
     * Indices 0 to 3 map to four animations; any other value falls back to FLYIN.
     */
    private static SuperToast.Animations animationForIndex(int i) {
        switch (i) {
            case 0:
                return SuperToast.Animations.FADE;
            case 1:
                return SuperToast.Animations.FLYIN;
            case 2:
                return SuperToast.Animations.SCALE;
            case 3:
                return SuperToast.Animations.POPUP;
            default:
                return SuperToast.Animations.FLYIN;
        }
    }
}
