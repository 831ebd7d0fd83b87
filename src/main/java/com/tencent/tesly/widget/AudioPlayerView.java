/*
 * Plays one audio file from a path behind a play button and a stop button, swapping which one is
 * visible as playback starts and ends. Play lazily builds a MediaPlayer, sets the path and
 * prepares it asynchronously. The prepared callback starts playback and a Timer whose task posts
 * the position every 500 ms to a Handler, which writes elapsed seconds. Completion and stop both
 * release the player, null the field and cancel the timer, so the next play builds a fresh player.
 */
package com.tencent.tesly.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放音频控件
 */
public class AudioPlayerView extends  LinearLayout implements View.OnClickListener {
    private static final String TAG = "AudioPlayerView";

    private ImageButton playButton;
    private ImageButton stopButton;
    private TextView playStatusText;
    private TextView totalTimeText;

    private String audioPath;

    /**
     * A cancelled Timer cannot be scheduled again, so cancelTimer nulls this field and startTimer
     * then calls createTimer for a new Timer and task.
     */
    Timer progressTimer;
    TimerTask progressTask;
    private Handler progressHandler;


    public AudioPlayerView(Context context, AttributeSet attributeSet, String audioPath) {
        super(context, attributeSet);
        initView(context, audioPath);
    }

    public AudioPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, null);
    }

    /**
     * Only the views, listeners, a Timer and the Handler are set up here; no player exists until
     * setAudioPath or the first play tap.
     */
    private void initView(Context context, String audioPath) {
        //是整个界面，而不是其中的一部分
        View parentView = LayoutInflater.from(context).inflate(R.layout.item_data_task_question_audio_player,this);
        playButton = (ImageButton)parentView.findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        stopButton = (ImageButton)parentView.findViewById(R.id.ib_stop);
        stopButton.setOnClickListener(this);
        playStatusText = (TextView)parentView.findViewById(R.id.tv_play);
        totalTimeText = (TextView)parentView.findViewById(R.id.tv_total_time);

        this.audioPath = audioPath;

        createTimer();
        createHandler();
    }

    MediaPlayer mediaPlayer;

    /**
     * The listeners read the mediaPlayer field, not their callback argument, so they act on
     * whatever player the field holds when they fire.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                //播放完成后
                mediaPlayer.release();
                mediaPlayer = null;
                cancelTimer();
                playStatusText.setText("播放完成");
                showPlayButton();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                playStatusText.setText("正在播放...");
                startTimer();
                if (mediaPlayer.getDuration() != -1 && mediaPlayer.getDuration() > 0) {
                    // Duration is in milliseconds and is rounded up by adding one after integer
                    // division: 4300 ms gives 4 + 1, shown as "/5s", and exactly 4000 ms also
                    // shows "/5s".
                    totalTimeText.setText(String.format("/%ds", mediaPlayer.getDuration() / 1000 + 1 ));
                }
                mediaPlayer.start();
                TeslyLog.debugLog(TAG, "finish play");
            }
        });
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        createPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_play:
                if (startPlay(audioPath)) {
                    // This text stays while prepareAsync runs; onPrepared replaces it with the
                    // playing text.
                    playStatusText.setText("正在下载...");
                    showStopButton();
                }
                break;
            case R.id.ib_stop:
                stopPlay();
                showPlayButton();
                break;
            default:
                break;
        }
    }

    private void showStopButton() {
        stopButton.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
    }

    private void showPlayButton() {
        stopButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Returns true only after prepareAsync has been issued. An empty or null path shows a toast
     * and returns false without touching the player. An exception from setDataSource or
     * prepareAsync shows a toast and is followed by stopPlay, which releases the player.
     */
    private boolean startPlay(String audioPath) {
        TeslyLog.debugLog(TAG, "start play");
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.showShortToast(getContext(), "播放失败，播放路径错误");
            return false;
        }
        try {
            if (mediaPlayer == null) {
                createPlayer();
            }
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepareAsync();
                return true;
            }
        } catch (Exception e) {
            TeslyLog.debugLog(TAG, "error play");
            e.printStackTrace();
            ToastUtils.showShortToast(getContext(), "播放异常");
            stopPlay();
        }
        return false;
    }

    /**
     * Acts whenever a player exists, including while it is still preparing; otherwise it changes
     * nothing.
     */
    private void stopPlay() {
        if (mediaPlayer != null) {
            TeslyLog.debugLog(TAG, "stop play");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            cancelTimer();
            playStatusText.setText("播放结束");
        }
    }

    private void createTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            // Runs on the Timer's own thread, so it touches no view and only hands the position to
            // progressHandler as message what 0.
            public void run() {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Message update = new Message();
                        update.what = 0;
                        update.arg1 = mediaPlayer.getCurrentPosition();
                        progressHandler.sendMessage(update);
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the timer but not the player, so progress updates resume here if audio
        // is still playing.
        if (progressTimer == null && mediaPlayer != null && mediaPlayer.isPlaying()) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    private void startTimer() {
        if (progressTimer == null) {
            createTimer();
        }
        // The first run is immediate, then the task repeats every 500 ms.
        progressTimer.schedule(progressTask, 0, 500);
    }

    private void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void createHandler() {
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The elapsed position is rounded up the same way as the total: 2300 ms
                        // gives 2 + 1, shown as "3s".
                        playStatusText.setText(String.format("%ds", (msg.arg1 / 1000)+ 1));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }
}
