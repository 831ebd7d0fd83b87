package com.tencent.tesly.richtext;

import android.content.Context;
import android.view.View;

import com.tencent.tesly.util.ToastUtil;

public class HyperlinkSpan extends WeburlSpan {
	public HyperlinkSpan(String url) {
		super(url);
	}

	@Override
	public void onClick(View widget) {
		// We do not browse the hyperlink.
		// Instead, we just pop a toast.

		Context context = widget.getContext();
		// The widget's own context shows the toast, so no stored Context is needed.
		ToastUtil.showShortToast(context, "I am a hyperlink: " + this.mUrl);
	}
}
