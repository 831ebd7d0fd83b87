/*
 * Collects hyperlink markup: each match is cut into a URL and display text by string offsets, and
 * recorded with a HyperlinkSpan carrying that URL.
 */
package com.tencent.tesly.richtext;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkParser extends IParser {
	private final Pattern mPattern;

	public HyperlinkParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mHyperlinkPattern;
	}
	
	public HyperlinkParser(Context context) {
		this(context, null);
	}

	@Override
	public CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);	
		
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			String fmt = matcher.group();
			// The URL runs from offset 5 (the length of "<url>") to the match's first '>', so that
			// '>' must lie at or past offset 5; the text runs from just after it to the first
			// "</url>".
			String url = fmt.substring("<url>".length(), fmt.indexOf(">"));
			String value = fmt.substring(fmt.indexOf(">") + 1, fmt.indexOf("</url>"));
			Matcher hyperlink_m = mUnLabelPattern.matcher(value);
			if (hyperlink_m.find()) {
				value = hyperlink_m.group(1);
			}
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.Hyperlink, value, new HyperlinkSpan(url)));			
		}
		
		return res;
	}
}
