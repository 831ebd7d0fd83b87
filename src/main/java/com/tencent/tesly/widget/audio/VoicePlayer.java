/*
 * Keeps one MediaPlayer in a static field and guards every change to it with the class lock, so at
 * most one voice clip plays at a time. play() first calls stop() on the player before it, then
 * creates a new player, stores it in the shared field and prepares it asynchronously; playback
 * starts in the prepared listener. The completion and error listeners, and a failed setup, all
 * hand the player to release().
 */
package com.tencent.tesly.widget.audio;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recorded voice file at a time. A new play() stops the one before it; its callback is
 * not called then.
 */
public class VoicePlayer {

    public interface PlayCallback {
        void onComplete();

        void onError(String errorCause);
    }

    /**
     * Holds only the player from the latest play() call, and is null once that player is stopped,
     * completed or failed.
     */
    private static MediaPlayer player;

    public static synchronized void play(String path, final PlayCallback callback) {
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release(mp);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release(mp);
                if (callback != null) {
                    callback.onError(String.format("播放失败[%d,%d]", what, extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener as well.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // Setting the source or starting preparation failed right away; the player is freed
            // here and the caller hears of it through the same onError as for asynchronous errors.
            release(mediaPlayer);
            if (callback != null) {
                callback.onError("播放失败：" + e.getMessage());
            }
        }
    }

    /**
     * Stops and frees the current playback, if any.
     */
    public static synchronized void stop() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            // isPlaying() can throw in some player states, so it and stop() are guarded; release()
            // runs either way.
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mp.release();
        }
    }

    private static synchronized void release(MediaPlayer mp) {
        // The identity check means a late callback from a player that a newer play() has replaced
        // leaves the newer player in the field.
        if (player == mp) {
            player = null;
        }
        mp.release();
    }
}
