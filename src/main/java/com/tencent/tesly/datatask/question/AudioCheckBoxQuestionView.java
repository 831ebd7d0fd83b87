/*
 * Multiple-choice question that places an audio player above its checkboxes. The question title is
 * used as the audio path, so the text title is hidden and the title string drives the player
 * instead. Checkbox building and answer collection come unchanged from the parent.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.AudioPlayerView;

public class AudioCheckBoxQuestionView extends CheckBoxQuestionView {

    protected AudioPlayerView audioPlayer;

    public AudioCheckBoxQuestionView(Context context, CorpusItem item, OnStateChangedListener listener) {
        super(context, item, listener);
    }

    @Override
    protected void initContent(View parentView) {
        // The parent builds the checkboxes first. The player lookup relies on this class's
        // checkbox-audio layout containing audio_player.
        super.initContent(parentView);
        audioPlayer = (AudioPlayerView) parentView.findViewById(R.id.audio_player);
        String audioPath = question.getTitle();
        if (!TextUtils.isEmpty(audioPath)) {
            audioPlayer.setVisibility(View.VISIBLE);
            audioPlayer.setAudioPath(audioPath);
        } else {
            audioPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_checkbox_audio;
    }

    /**
     * Hides the title because here it holds the audio path rather than readable text.
     */
    @Override
    protected void showTitle(String title) {
        hideTitle();
    }
}
