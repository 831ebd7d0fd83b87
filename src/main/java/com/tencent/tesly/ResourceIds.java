package com.tencent.tesly;

/**
 * Styleable attribute arrays of the app's own widgets, declared in res/values/attrs.xml.
 */
public class ResourceIds {

    /**
     * Each array is read by index in its widget, so the order of its attributes matters:
     * CommonItemView icon, title, show right arrow; SettingItemView title, content, show arrow;
     * QingtingBanner line color, auto scroll interval.
     */
    public static class BannerStyleable {
        public static final int[] CommonItemView = R.styleable.CommonItemView;
        public static final int[] SettingItemView = R.styleable.SettingItemView;
        public static final int[] QingtingBanner = R.styleable.QingtingBanner;
    }
}
