/*
 * Collects bold markup: each bold-pattern match in the text returned by the inherited parse
 * becomes a MatchInfo with its bounds, inner text and a bold StyleSpan.
 */
package com.tencent.tesly.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoldParser extends IParser {
	private final Pattern mPattern;

	public BoldParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mBoldPattern;
	}
	
	public BoldParser(Context context) {
		this(context, null);
	}

	@Override
	protected CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);	
		
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			String value = matcher.group(1);
			// When the unlabel pattern finds a hit inside the captured text, its first group
			// replaces the value; otherwise the raw capture is kept.
			Matcher bold_m = mUnLabelPattern.matcher(value);
			if (bold_m.find()) {
				value = bold_m.group(1);
			}
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.BOLD, value, new StyleSpan(Typeface.BOLD)));			
		}
		
		return res;
	}
}
