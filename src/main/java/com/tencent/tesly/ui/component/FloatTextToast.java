/*
 * Shows a floating text hint in its own window, added directly to the WindowManager. The makeText
 * overloads reach the private constructor, which calls create(). create() inflates the guide
 * layout, applies the text, image gravity and optional layout parameters, and attaches the view
 * hidden. After that, show() and hide() only toggle visibility. A tap on the hint hides it and
 * calls destroy(), which removes the view and clears the manager, so a destroyed instance is no
 * longer attached.
 */
package com.tencent.tesly.ui.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;

/**
 * 悬浮文字提示（新手指引等）
 */
public class FloatTextToast {

	private WindowManager manager;
	private WindowManager.LayoutParams floatViewParam;
	private ImageView guideImage;
	private LinearLayout guideImagePostion;
	private TextView guideText;
	private Context mContext;
	private View viewGuide;

	private FloatTextToast(Context context, String text, int imagePosition,
			LinearLayout.LayoutParams imgParams, int textGlavity,
			LinearLayout.LayoutParams textParams) {
		this.mContext = context;
		create(text, imagePosition, imgParams, textGlavity, textParams);
	}

	public static FloatTextToast makeText(Context context, String text,
			int imagePosition) {
		// A text gravity of -1 and null layout params leave the layout's own settings in place.
		return makeText(context, text, imagePosition, null, -1, null);
	}

	public static FloatTextToast makeText(Context context, String text,
			int imagePosition, LinearLayout.LayoutParams imgParms) {
		return makeText(context, text, imagePosition, imgParms, -1, null);
	}

	public static FloatTextToast makeText(Context context, String text,
			int imagePosition, LinearLayout.LayoutParams imgParams,
			int textGlavity, LinearLayout.LayoutParams layoutParams) {
		return new FloatTextToast(context, text, imagePosition, imgParams,
				textGlavity, layoutParams);
	}

	/**
	 * 显示导航窗口
	 */
	public void show() {
		viewGuide.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏导航窗口
	 */
	public void hide() {
		viewGuide.setVisibility(View.INVISIBLE);
	}

	/**
	 * 摧毁实例
	 */
	public void destroy() {
		// Because manager is cleared below, a second destroy() is a no-op, for example a tap after
		// a manual destroy.
		if (manager != null && viewGuide != null) {
			manager.removeView(viewGuide);
		}
		manager = null;
	}

	/**
	 * 
	 * @param imagePosition
	 *            Gravity.LEFT, Gravity.RIGHT
	 */
	public void create(String txt, int imagePosition,
			LinearLayout.LayoutParams imgParams, int textGlavity,
			LinearLayout.LayoutParams layoutParams) {
		// create() assigns viewGuide, so it must have run before show() or hide(); the constructor
		// guarantees this.
		manager = (WindowManager) mContext
				.getSystemService(mContext.WINDOW_SERVICE);
		floatViewParam = getDefaultLayoutParams();
		floatViewParam.windowAnimations = android.R.style.Animation_Dialog;
		viewGuide = new ImageView(mContext);

		viewGuide = LayoutInflater.from(mContext).inflate(
				R.layout.guide_window, null);
		guideText = (TextView) viewGuide.findViewById(R.id.guideText);
		guideText.setText(txt);
		guideImagePostion = (LinearLayout) viewGuide
				.findViewById(R.id.guideImagePostion);
		guideImagePostion.setGravity(imagePosition);
		viewGuide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
				destroy();
			}
		});
		// -1 is the value the shorter makeText overloads pass to mean "keep the layout's text
		// gravity".
		if (textGlavity != -1) {
			guideText.setGravity(textGlavity);
		}
		guideImage = (ImageView) viewGuide.findViewById(R.id.guideImage);
		if (imgParams != null) {
			guideImage.setLayoutParams(imgParams);
		}
		if (layoutParams != null) {
			guideText.setLayoutParams(layoutParams);
		}
		// The view is attached already invisible, so show() only has to flip its visibility.
		viewGuide.setVisibility(View.INVISIBLE);
		manager.addView(viewGuide, floatViewParam);
	}

	/**
	 * 获取默认窗口参数
	 */
	private LayoutParams getDefaultLayoutParams() {
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// Uses the raw window type 2007 rather than a named constant; FloatView uses the same
		// value.
		layoutParams.type = 2007;
		return layoutParams;
	}
}
