/*
 * Spinner question that also plays an audio clip. The base spinner content is bound first. Then
 * the audio player from this class's layout is either shown with the question's media path or
 * hidden when there is none. The title is never shown.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.AudioPlayerView;

public class SpinnerAudioQuestion extends SpinnerQuestion {
	
	protected AudioPlayerView audioPlayer;
	
	public SpinnerAudioQuestion(Context context, CorpusItem q, OnStateChangedListener listener) {
		super(context, q ,listener);
	}

	@Override
	protected void initContent(View contentView) {
		super.initContent(contentView);
		
		// The cast needs item_data_task_question_spinner_audio, returned by getLayoutId, to hold
		// an AudioPlayerView with this id.
		audioPlayer = (AudioPlayerView) contentView.findViewById(R.id.audio_player);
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
		return R.layout.item_data_task_question_spinner_audio;
	}

	@Override
	protected void showTitle(String title) {
		// The title argument is ignored, so a question of this type never displays its title.
		hideTitle();
	}

}
