/*
 * Collects underline markup: each underline-pattern match in the text from the inherited parse
 * becomes a MatchInfo with its bounds, inner text and an UnderlineSpan.
 */
package com.tencent.tesly.richtext;

import android.content.Context;
import android.text.style.UnderlineSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnderLineParser extends IParser {
	private final Pattern mPattern;

	public UnderLineParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mUnderLinePattern;
	}
	
	public UnderLineParser(Context context) {
		this(context, null);
	}

	@Override
	protected CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);		
		
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			String value = matcher.group(1);
			// When the unlabel pattern matches, its first group replaces the captured value; each
			// match gets its own new UnderlineSpan instance.
			Matcher underline_m = mUnLabelPattern.matcher(value);
			if (underline_m.find()) {
				value = underline_m.group(1);
			}
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.UNDERLINE, value, new UnderlineSpan()));
		}
		
		return res;
	}
}
