/*
 * An immutable value: every field is set once in the constructor, and the class only reads them
 * afterwards.
 */
package com.tencent.tesly.richtext;

/**
 * One tagged area of the text: where it is, which tag (type), the shown value and the span that
 * draws it (null for images).
 */
public class MatchInfo {

    /**
     * Only Hyperlink and Image are kept apart by IParser.checkAreaLegitimacy; areas of the other
     * types may overlap anything.
     */
    public enum MatchType {
        BOLD, ITALIC, UNDERLINE, COLOR, SIZE, Hyperlink, Image
    }

    /**
     * The parser that found this area.
     */
    private final IParser mParser;
    /**
     * Start and end form a half-open range [start, end), as checkAreaLegitimacy compares them.
     */
    private final int mStart;
    private final int mEnd;
    private final MatchType mType;
    private final String mValue;
    private final Object mSpan;

    public MatchInfo(IParser parser, int start, int end, MatchType type, String value, Object span) {
        mParser = parser;
        mStart = start;
        mEnd = end;
        mType = type;
        mValue = value;
        mSpan = span;
    }

    public IParser getParser() {
        return mParser;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public MatchType getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public Object getSpan() {
        return mSpan;
    }

    @Override
    public String toString() {
        // Leaves out the parser and the span.
        return "MatchInfo{" +
                "start=" + mStart +
                ", end=" + mEnd +
                ", type=" + mType +
                ", value='" + mValue + '\'' +
                '}';
    }
}
