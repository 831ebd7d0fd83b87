/*
 * Two integer codes, 0 and 1, distinguishing web from native banner content.
 */
package com.tencent.tesly.widget.banner;

public class BannerType {
    public static final int WEB = 0x0;
    public static final int NATIVE = 0x1;
}
