/*
 * Picks a random tip for one of three categories: a general category with 28 entries, and bug and
 * gift categories with 5 each. The tip is found by building a string-resource name and looking it
 * up through ResourceUtil. A random emoji drawable and a random SuperToast animation are then
 * chosen, and all three are passed to show.
 */
package com.tencent.tesly.util;

import android.content.Context;

import com.github.johnpersano.supertoasts.SuperToast;

/**
 * 设置用户使用帮助界面
 * 
 * 
 */
public class UserGuideUtil {

	private static final String NOMAL_GUIDE_NAME_NORMAL = "tesly_user_guide_normal_";
	private static final int NOMAL_GUIDE_NUM_NORMAL = 28;

	private static final String NOMAL_GUIDE_NAME_BUG = "tesly_user_guide_bug_";
	private static final int NOMAL_GUIDE_NUM_BUG = 5;

	private static final String NOMAL_GUIDE_NAME_GIFT = "tesly_user_guide_gift_";
	private static final int NOMAL_GUIDE_NUM_GIFT = 5;

	private static final String EMOJI_NAME = "emoji_";
	private static final int EMOJI_NUM = 29;

	private static final int ANIMATIONS_NUM = 4;

	private static final int TOTAL_SHOW_GUIDE_TIME = 10;

	public static void showGuideNormal(Context context) {
		// The category's count goes to RandomUtil.getRandom and the result is appended to the
		// prefix; a result of 7 looks up the string named tesly_user_guide_normal_7.
		int showId = ResourceUtil.getStringId(context, NOMAL_GUIDE_NAME_NORMAL + RandomUtil.getRandom(NOMAL_GUIDE_NUM_NORMAL));
		showGuide(context, showId);
	}

	public static void showGuideBug(Context context) {
		int showId = ResourceUtil.getStringId(context, NOMAL_GUIDE_NAME_BUG + RandomUtil.getRandom(NOMAL_GUIDE_NUM_BUG));
		showGuide(context, showId);
	}

	public static void showGuideGift(Context context) {
		int showId = ResourceUtil.getStringId(context, NOMAL_GUIDE_NAME_GIFT + RandomUtil.getRandom(NOMAL_GUIDE_NUM_GIFT));
		showGuide(context, showId);
	}

	private static void showGuide(Context context, int showId) {
		// The emoji is chosen the same way, from drawables named emoji_ plus a random number drawn
		// with EMOJI_NUM.
		int emojiId = ResourceUtil.getDrawableId(context, EMOJI_NAME + RandomUtil.getRandom(EMOJI_NUM));

		 SuperToast.Animations animation =
		 getAnimations(RandomUtil.getRandom(ANIMATIONS_NUM));
		 show(context, showId, emojiId, animation);
	}

	private static void show(Context context, int showId, int emojiId, SuperToast.Animations animations) {
	}

	private static SuperToast.Animations getAnimations(int id) {
		SuperToast.Animations result;
		// Maps 0 to FADE, 1 to FLYIN, 2 to SCALE and 3 to POPUP. Any other value, such as 4 or a
		// negative number, falls back to FLYIN, so every input yields an animation.
		switch (id) {
		case 0:
			result = SuperToast.Animations.FADE;
			break;
		case 1:
			result = SuperToast.Animations.FLYIN;
			break;
		case 2:
			result = SuperToast.Animations.SCALE;
			break;
		case 3:
			result = SuperToast.Animations.POPUP;
			break;
		default:
			result = SuperToast.Animations.FLYIN;
			break;
		}
		return result;
	}
}
