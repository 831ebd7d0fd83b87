/*
 * Multiple-choice question with a video player above its checkboxes. The title serves as the video
 * path, so the text title is hidden. Playback is stopped when the host calls onStop.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tesly.R;
import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.widget.VideoPlayerView;

public class VideoCheckBoxQuestionView extends CheckBoxQuestionView {

    private VideoPlayerView videoPlayer;
    public VideoCheckBoxQuestionView(Context context, CorpusItem item, OnStateChangedListener listener) {
        super(context, item, listener);
    }

    @Override
    protected void initContent(View parentView) {
        super.initContent(parentView);
        videoPlayer = (VideoPlayerView) parentView.findViewById(R.id.video_player);
        // An empty title hides the player; the parent has already built the checkboxes by this
        // point.
        String videoPath = question.getTitle();
        if (!TextUtils.isEmpty(videoPath)) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVideoPath(videoPath);
        } else {
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_data_task_question_checkbox_video;
    }


    /**
     * Hides the title because here it holds the video path rather than text.
     */
    @Override
    protected void showTitle(String title) {
        hideTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Relies on initContent having run, since videoPlayer is assigned only there.
        videoPlayer.stopPlayback();
    }
}
