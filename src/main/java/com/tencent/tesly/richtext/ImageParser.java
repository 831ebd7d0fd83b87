package com.tencent.tesly.richtext;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Due to the ImageSpan is special, we need to split the text when
 * rendering it.
 * ImageSpan and HyperlinkSpan must not apply to the same 
 * text. Otherwise, setting ClickableSpan will lose the image.
 */
public class ImageParser extends IParser {
	private final Pattern mPattern;
	
	public ImageParser(Context context, IParser decor) {
		super(context, decor);
		// Set in the constructor so the split the class note requires applies to every parse.
		mNeedSplit = true;
		mPattern = Patterns.getInstance().mImagePattern;
	}
	
	public ImageParser(Context context) {
		this(context, null);
	}

	@Override
	public CharSequence parse(CharSequence text) {
		CharSequence res = super.parse(text);
		
		Matcher matcher = mPattern.matcher(res);
		while (matcher.find()) {
			checkAreaLegitimacy(res, MatchInfo.MatchType.Image, matcher.start(), matcher.end());
			
			String fmt = matcher.group();
			// Drops five leading and seven trailing characters, so a 20-character match yields
			// characters 5 to 12.
			String value = fmt.substring("<img>".length(), fmt.length() - 7);
			// No span is attached, so the extracted value is the only payload for an image.
			mMatchInfos.add(new MatchInfo(this, matcher.start(), matcher.end(), MatchInfo.MatchType.Image, value, null));			
		}
		
		return res;
	}
}
