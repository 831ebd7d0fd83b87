package com.tencent.tesly.richtext;

import java.util.regex.Pattern;

/**
 * The tags of the rich text:
 * <ul>
 * <li>{@code <b>text</b>}, {@code <i>text</i>}, {@code <u>text</u>} (group 1 = text);</li>
 * <li>{@code <color=#ff0000>text</color>}, {@code <size=16>text</size>} (group 1 = colour or
 * size in dip, group 2 = text);</li>
 * <li>{@code <url=http://...>text</url>};</li>
 * <li>{@code <img>source</img>} on a line of its own (the line break belongs to the tag).</li>
 * </ul>
 */
public class Patterns {

    private static Patterns sInstance;

    public final Pattern mBoldPattern = Pattern.compile("<b>(.*?)</b>", Pattern.DOTALL);
    public final Pattern mItalicPattern = Pattern.compile("<i>(.*?)</i>", Pattern.DOTALL);
    public final Pattern mUnderLinePattern = Pattern.compile("<u>(.*?)</u>", Pattern.DOTALL);
    public final Pattern mColorPattern = Pattern.compile("<color=(#?[0-9A-Za-z]+)>(.*?)</color>", Pattern.DOTALL);
    public final Pattern mSizePattern = Pattern.compile("<size=(\\d+)>(.*?)</size>", Pattern.DOTALL);
    public final Pattern mHyperlinkPattern = Pattern.compile("<url=[^>]*>.*?</url>", Pattern.DOTALL);
    public final Pattern mImagePattern = Pattern.compile("<img>[^<>]+?</img>\n");

    private Patterns() {
    }

    public static synchronized Patterns getInstance() {
        if (sInstance == null) {
            sInstance = new Patterns();
        }
        return sInstance;
    }
}
