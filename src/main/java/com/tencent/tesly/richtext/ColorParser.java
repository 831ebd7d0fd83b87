/*
 * Collects color markup: each color-pattern match in the text from the inherited parse becomes a
 * MatchInfo whose span paints the inner text in the captured color.
 */
package com.tencent.tesly.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorParser extends IParser {
	private final Pattern mPattern;

	public ColorParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mColorPattern;
	}
	
	public ColorParser(Context context) {
		this(context, null);
	}

	@Override
	protected CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);		
		
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			String color = matcher.group(1);
			String value = matcher.group(2);
			Matcher color_m = mUnLabelPattern.matcher(value);
			if (color_m.find()) {
				value = color_m.group(1);
			}
			// Color.parseColor throws IllegalArgumentException for a color string it cannot read,
			// which propagates out of parse; matches found before it stay in the list.
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.COLOR, value, new ForegroundColorSpan(Color.parseColor(color))));
		}
		
		return res;
	}
}
