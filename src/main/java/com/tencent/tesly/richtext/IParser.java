package com.tencent.tesly.richtext;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A parser of one markup tag of the rich text. Parsers wrap each other: parse() first runs the
 * wrapped parser, takes over what it found, and then each parser adds the areas of its own tag
 * to {@link #mMatchInfos}. The text itself is returned unchanged.
 */
public abstract class IParser {

    protected final Context mContext;

    /**
     * The wrapped parser, or null.
     */
    protected final IParser mDecor;

    /**
     * The tagged areas found so far (by the wrapped parsers and this one).
     */
    protected final List<MatchInfo> mMatchInfos = new ArrayList<MatchInfo>();

    /**
     * Whether the text must be split at the found areas to be drawn (images).
     */
    protected boolean mNeedSplit;

    /**
     * Strips tags around a value: group 1 is the text without the tags.
     */
    protected final Pattern mUnLabelPattern = Pattern.compile("(?:<[^<>]+>)*([^<>]+)(?:</[^<>]+>)*");

    public IParser(Context context, IParser decor) {
        mContext = context;
        mDecor = decor;
    }

    /**
     * Runs the wrapped parser and takes over its areas; returns the text.
     */
    protected CharSequence parse(CharSequence text) {
        mMatchInfos.clear();
        if (mDecor == null) {
            return text;
        }
        CharSequence res = mDecor.parse(text);
        mMatchInfos.addAll(mDecor.getMatchInfos());
        mNeedSplit = mNeedSplit || mDecor.isNeedSplit();
        return res;
    }

    public List<MatchInfo> getMatchInfos() {
        return mMatchInfos;
    }

    public boolean isNeedSplit() {
        return mNeedSplit;
    }

    /**
     * An image and a hyperlink must not cover the same text (the link would hide the image):
     * throws IllegalArgumentException when the area [start, end) of the given kind overlaps an
     * area found before of the other kind.
     */
    protected void checkAreaLegitimacy(CharSequence text, MatchInfo.MatchType type, int start, int end) {
        if (start < 0 || end > text.length() || start > end) {
            throw new IllegalArgumentException("area [" + start + ", " + end + ") is outside the text");
        }
        MatchInfo.MatchType other;
        if (type == MatchInfo.MatchType.Image) {
            other = MatchInfo.MatchType.Hyperlink;
        } else if (type == MatchInfo.MatchType.Hyperlink) {
            other = MatchInfo.MatchType.Image;
        } else {
            return;
        }
        for (MatchInfo info : mMatchInfos) {
            if (info.getType() == other && info.getStart() < end && start < info.getEnd()) {
                throw new IllegalArgumentException(type + " at [" + start + ", " + end + ") overlaps "
                        + other + " at [" + info.getStart() + ", " + info.getEnd() + ")");
            }
        }
    }
}
