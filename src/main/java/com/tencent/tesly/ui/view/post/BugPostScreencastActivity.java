package com.tencent.tesly.ui.view.post;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.List;

/**
 * The screen recordings of a bug (extra "path", the bug folder), listed under a player: tapping
 * one plays it here.
 */
public class BugPostScreencastActivity extends BugPostFileListActivity {

    /**
     * The extensions of the recordings, as the bug screens look for them.
     */
    public static final String VIDEO_EXT = ".mp4;.3gp;.rmvb;.mkv";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("屏幕录像");
        videoView = new VideoView(this);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // The player takes the upper half of the screen, the list the rest.
        LinearLayout root = (LinearLayout) listView.getParent();
        root.addView(videoView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected List<File> listFiles() {
        return filesWithExt(bugPath, VIDEO_EXT);
    }

    @Override
    protected void openFile(File file) {
        videoView.stopPlayback();
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
