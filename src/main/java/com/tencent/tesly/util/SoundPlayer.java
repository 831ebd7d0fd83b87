/*
 * Plays the camera and launch sounds, each through one MediaPlayer made on first use and kept for
 * reuse, and skips playback when the notification stream volume is zero. getStreamVolume refreshes
 * the shared AudioManager from any non-null context, so a null context reuses the last one
 * fetched, or yields 0 if none was.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.tesly.R;

public class SoundPlayer {

    private static MediaPlayer cameraPlayer;
    private static MediaPlayer launchPlayer;

    private static AudioManager audioManager;


    public static int getStreamVolume(Context context) {

        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        } else {
            return 0;
        }
    }


    public static void playCameraSound(Context context) {

        // At zero volume, nothing plays and no player is created.
        if (getStreamVolume(context) == 0) {
            return;
        }

        if (cameraPlayer == null) {
            // MediaPlayer.create returns null when the sound cannot be prepared; the field then
            // stays null and creation is tried again on the next call.
            cameraPlayer = MediaPlayer.create(context, R.raw.camera);
        }

        if (cameraPlayer != null) {
            cameraPlayer.start();
        }

    }

    public static void playLaunchSound(Context context) {

        if (getStreamVolume(context) == 0) {
            return;
        }

        if (launchPlayer == null) {
            launchPlayer = MediaPlayer.create(context, R.raw.launch);
        }

        if (launchPlayer != null) {
            launchPlayer.start();
        }

    }

}
