/*
 * Collects size markup: group 1 gives a size and group 2 the text, and each match is recorded with
 * an AbsoluteSizeSpan for that size.
 */
package com.tencent.tesly.richtext;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SizeParser extends IParser {
	private final Pattern mPattern;

	public SizeParser(Context context, IParser decor) {
		super(context, decor);
		mPattern = Patterns.getInstance().mSizePattern;
	}

	public SizeParser(Context context) {
		this(context, null);
	}

	@Override
	protected CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);

		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			String size = matcher.group(1);
			String value = matcher.group(2);
			Matcher size_m = mUnLabelPattern.matcher(value);
			if (size_m.find()) {
				value = size_m.group(1);
			}
			// The true flag makes the size count in density-independent pixels; Integer.parseInt
			// throws NumberFormatException on a size that is not a decimal integer, which
			// propagates out of parse.
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(),
					MatchInfo.MatchType.SIZE, value,
					new AbsoluteSizeSpan(Integer.parseInt(size), true)));
		}

		return res;
	}
}
