/*
 * Free-text question that also plays an audio clip. The answer field from TextQuestion is bound
 * first, then the audio player is shown with the question's media path or hidden when there is
 * none. The title is suppressed.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.AudioPlayerView;

public class TextAudioQuestion extends TextQuestion {
	protected AudioPlayerView audioPlayer;
	
	public TextAudioQuestion(Context context, CorpusItem q, OnStateChangedListener listener) {
		super(context, q ,listener);
	}

	@Override
	protected void initContent(View contentView) {
		super.initContent(contentView);
		
		audioPlayer = (AudioPlayerView) contentView.findViewById(R.id.audio_player);
		// A null or empty path hides the player instead of handing it a path.
		String audioPath = question.getMediaPath();
		if(!TextUtils.isEmpty(audioPath)) {
			audioPlayer.setVisibility(View.VISIBLE);
			audioPlayer.setAudioPath(audioPath);
		} else {
			audioPlayer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_data_task_question_text_audio;
	}

	@Override
	protected void showTitle(String title) {
		hideTitle();
	}
	
}
