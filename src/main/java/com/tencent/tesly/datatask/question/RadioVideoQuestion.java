/*
 * Single-choice question with a video above its options. initContent builds the options through
 * RadioQuestion, then sets the VideoPlayerView to the content path, or hides it when the content
 * is empty. showTitle hides the title, and onStop halts playback.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.VideoPlayerView;

public class RadioVideoQuestion extends RadioQuestion {

    private VideoPlayerView videoPlayer;

    public RadioVideoQuestion(Context context, CorpusItem question, OnStateChangedListener stateChangedListener) {
        super(context, question, stateChangedListener);
    }

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        videoPlayer = (VideoPlayerView) view.findViewById(R.id.video_player);

        String videoPath = question.getContent();
        if (!TextUtils.isEmpty(videoPath)) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVideoPath(videoPath);
        } else {
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_radio_video;
    }

    @Override
    protected void showTitle(String title) {
        hideTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the video when the question stops; this relies on initContent having already set
        // videoPlayer.
        videoPlayer.stopPlayback();
    }
}
