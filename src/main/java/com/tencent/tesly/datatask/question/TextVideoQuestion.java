/*
 * Free-text question with a video. The answer field is bound first, then the video player is shown
 * with the question's media path or hidden when it is empty. The title is suppressed, and playback
 * stops in onStop.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.VideoPlayerView;

public class TextVideoQuestion extends TextQuestion {
	private VideoPlayerView videoPlayer;
	
	public TextVideoQuestion(Context context, CorpusItem q, OnStateChangedListener listener) {
		super(context, q ,listener);
	}

	@Override
	protected void initContent(View contentView) {
		super.initContent(contentView);
		videoPlayer = (VideoPlayerView) contentView.findViewById(R.id.video_player);
		
		String videoPath = question.getMediaPath();
		if(!TextUtils.isEmpty(videoPath)) {
			videoPlayer.setVisibility(View.VISIBLE);
			videoPlayer.setVideoPath(videoPath);
		} else {
			videoPlayer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_data_task_question_text_video;
	}

	@Override
	protected void showTitle(String title) {
		hideTitle();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		videoPlayer.stopPlayback();
	}
}
