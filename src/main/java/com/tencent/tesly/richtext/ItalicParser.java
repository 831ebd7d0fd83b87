/*
 * Collects italic markup: each italic-pattern match in the text from the inherited parse becomes a
 * MatchInfo with its bounds, inner text and an italic StyleSpan.
 */
package com.tencent.tesly.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItalicParser extends IParser {
	private final Pattern mPattern;

	public ItalicParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mItalicPattern;
	}
	
	public ItalicParser(Context context) {
		this(context, null);
	}

	@Override
	protected CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);		
		
		// Offsets come from the returned text, not the input, so they stay aligned with what the
		// inherited parse produced.
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) { 			
			String value = matcher.group(1);
			Matcher italic_m = mUnLabelPattern.matcher(value);
			if (italic_m.find()) {
				value = italic_m.group(1);
			}
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.ITALIC, value, new StyleSpan(Typeface.ITALIC)));				
		}
		
		return res;
	}
}
