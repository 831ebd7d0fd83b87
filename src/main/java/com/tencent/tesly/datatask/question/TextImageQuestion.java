/*
 * Free-text question with an image. After the answer field is bound, the image is loaded from the
 * question's media path through AvatarLoader, or hidden when the path is empty. Tapping it opens
 * ImagePreviewActivity with that single path, and the title is never shown.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.ui.ImagePreviewActivity;
import com.tencent.tesly.util.AvatarLoader;

import java.util.ArrayList;

public class TextImageQuestion extends TextQuestion {

	private ImageView imageView;
	
	public TextImageQuestion(Context context, CorpusItem q, OnStateChangedListener listener) {
		super(context, q ,listener);
	}

	@Override
	protected void initContent(View contentView) {
		super.initContent(contentView);
		imageView = (ImageView) contentView.findViewById(R.id.iv_image);
		
		// Declared final so the anonymous click listener can capture it.
		final String imagePath = question.getMediaPath();
		if(!TextUtils.isEmpty(imagePath)) {
			imageView.setVisibility(View.VISIBLE);
			AvatarLoader.loadAvatar(context, imagePath, imageView, false);
		} else {
			imageView.setVisibility(View.GONE);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ImagePreviewActivity takes a list, so the one path goes into a single-item list.
				ArrayList<String> list = new ArrayList<String>();
				list.add(imagePath);
				ImagePreviewActivity.activityStart(context, list);
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_data_task_question_text_image;
	}

	@Override
	protected void showTitle(String title) {
		hideTitle();
	}
	
}
