/*
 * Single-choice question that plays an audio clip above its options. initContent first builds the
 * radio options through RadioQuestion, then points the AudioPlayerView at the content path, or
 * hides the player when the content is empty. showTitle hides the title instead of showing it.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.AudioPlayerView;

public class RadioAudioQuestion extends RadioQuestion {

    protected AudioPlayerView audioPlayer;

    public RadioAudioQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
    }

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        audioPlayer = (AudioPlayerView) view.findViewById(R.id.audio_player);

        // The question content holds the audio path; an empty value means there is no clip and the
        // player is hidden.
        String audioPath = question.getContent();
        if (!TextUtils.isEmpty(audioPath)) {
            audioPlayer.setVisibility(View.VISIBLE);
            audioPlayer.setAudioPath(audioPath);
        } else {
            audioPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_radio_audio;
    }

    @Override
    protected void showTitle(String title) {
        hideTitle();
    }
}
