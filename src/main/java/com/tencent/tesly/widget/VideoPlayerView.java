/*
 * Plays a video from a path inside an inflated layout that holds a SurfaceView, play and pause
 * buttons, and a progress label. Setting the path builds a MediaPlayer. Pressing play sets the
 * data source and prepares it asynchronously; once prepared, the player resizes the surface to a
 * fixed height, records the duration and starts looping. While it plays, a Timer reads the
 * position twice a second and passes it through a Handler, which writes "position/duration" into
 * the label on the thread that created the view. Pausing or stopping cancels the timer, and
 * stopping or an error also releases the player, so the next play builds a new one.
 */
package com.tencent.tesly.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.DensityUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerView extends LinearLayout implements View.OnClickListener {
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView progressText;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String videoPath;

    /**
     * Both are rebuilt on each start, and a null timer means no progress updates are scheduled.
     */
    Timer timer;
    TimerTask timerTask;
    private Handler progressHandler;
    /**
     * Total length in milliseconds, set when preparation finishes and shown on the right side of
     * the progress label.
     */
    private int duration;

    public VideoPlayerView(Context context) {
        super(context);
        initViews(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, null);
    }

    private void initViews(Context context, String videoPath) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_data_task_question_video_player, this);
        playButton = (ImageButton) view.findViewById(R.id.ib_play);
        pauseButton = (ImageButton) view.findViewById(R.id.ib_pause);
        progressText = (TextView) view.findViewById(R.id.tv_process);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        initHandler();
    }

    /**
     * Only creates the player and wires its listeners; the data source is set later in
     * startPlayback. The surface callback attaches the display when the surface is created, if a
     * player exists at that moment.
     */
    private void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            surfaceHolder = surfaceView.getHolder();
            //初始化SurfaceView的SurfaceHolder的回调函数
            surfaceHolder.addCallback(new SurfaceHolderCallback());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //调整surfaceView播放区域大小
                    int height = DensityUtil.dip2px(getContext(), 200.0F);
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    // Keeps the video's aspect ratio at the fixed height: a 1280x720 video with a
                    // 400 px height gives 1280*400/720 = 711 px of width after truncation.
                    params.width = (int) (videoWidth * height * 1.0f / videoHeight);
                    params.height = height;
                    surfaceView.setLayoutParams(params);
                    duration = mp.getDuration();
                    mp.start();
                    mediaPlayer.start();
                    // Looping is set here, after preparation, and startPlayback relies on it to
                    // tell a prepared player from a fresh one.
                    mediaPlayer.setLooping(true);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // The player is released and dropped here, so a later play goes through
                    // prepareMediaPlayer again.
                    stopProgressTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();;
        }

    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        prepareMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        // The play button switches to pause only when startPlayback reports success, while pause
        // switches back at once, even if nothing was playing.
        switch (v.getId()) {
            case R.id.ib_play:
                //start play
                if (startPlayback(videoPath)) {
                    showPauseButton();
                }
                break;
            case R.id.ib_pause:
                //pause play
                showPlayButton();
                pausePlayback();
                break;
        }
    }

    private void showPauseButton() {
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
    }

    private void showPlayButton() {
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
    }

    private boolean startPlayback(String audioPath) {
        boolean isSuccess = false;
        TeslyLog.errorLog("AudioPlayerView", "start play");
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.showShortToast(getContext(), "播放失败，播放路径错误");
        } else {
            try {
                if (mediaPlayer == null) {
                    prepareMediaPlayer();
                }
                if (mediaPlayer != null) {
                    // A prepared player, one with looping already set, resumes from its paused
                    // position; otherwise the path is loaded and playback begins later in
                    // onPrepared.
                    if (mediaPlayer.isLooping()) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.setDataSource(audioPath);
                        mediaPlayer.prepareAsync();
                    }
                    //开始计时器
                    startProgressTimer();
                    isSuccess = true;
                }
            } catch (Exception e) {
                TeslyLog.errorLog("AudioPlayerView", "error play");
                e.printStackTrace();
                ToastUtils.showShortToast(getContext(), "播放异常");
                stopPlayback();
                // A player that is not playing is released here, so the next start builds a new one.
                if (mediaPlayer != null) {
                    stopProgressTimer();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

        }
        return isSuccess;
    }

    public void stopPlayback() {
        // Acts only on a player that is playing, so a paused player stays alive here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            TeslyLog.errorLog("AudioPlayerView", "stop play");
            mediaPlayer.stop();
            mediaPlayer.release();
            //关闭定时器
            stopProgressTimer();
            mediaPlayer = null;
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The player keeps its position, so a later play resumes from there, and the label
            // keeps its last value in the meantime.
            mediaPlayer.pause();
            stopProgressTimer();
        }
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer's own thread, so it only reads the position and hands it
                    // over; the label is changed in the handler.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = mediaPlayer.getCurrentPosition();
                        progressHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The null check keeps a second Timer from being scheduled while one is running; the first
     * tick is immediate, then one every 500 ms.
     */
    private void startProgressTimer() {
        if (timer == null) {
            initTimer();
            timer.schedule(timerTask, 0, 500);
        }
    }

    private void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot take new tasks, so it is dropped and startProgressTimer
            // creates a fresh one.
            timer = null;
        }
    }

    private void initHandler() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Both values are in milliseconds and are divided down to whole seconds;
                        // for example, 65300 ms becomes 65.
                        progressText.setText(String.format("%s/%s", DateUtils.formatDurationClock(msg.arg1 / 1000), DateUtils.formatDurationClock(duration / 1000)));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private class SurfaceHolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
