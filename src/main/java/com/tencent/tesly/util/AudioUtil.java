/*
 * Plays the capture and launch sounds only while the notification stream volume is above zero.
 * Each MediaPlayer is created on first use and reused afterwards, and the AudioManager from the
 * last non-null context is cached for later volume checks.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.tesly.R;

public class AudioUtil {
  private static MediaPlayer capturePlayer = null;

  private static MediaPlayer launchPlayer = null;

  private static AudioManager audioManager = null;

  public static int getVolume(Context context) {
    int vol = 0;
    // With a null context, a previously cached manager is still used; if none was ever cached, the
    // result is 0.
    if (context != null) {
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    if (audioManager != null) {
      vol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }

    return vol;
  }

  public static void playCapture(Context context) {
    int vol = getVolume(context);
    if (vol != 0) {
      if (capturePlayer == null) {
        // MediaPlayer.create returns null when it fails, which is why the null check follows;
        // creation is retried on the next call.
        capturePlayer = MediaPlayer.create(context, R.raw.camera);
      }
      if (capturePlayer != null) {
        capturePlayer.start();
      }
    }
  }

  public static void playLaunch(Context context) {
    int vol = getVolume(context);
    if (vol != 0) {
      if (launchPlayer == null) {
        launchPlayer = MediaPlayer.create(context, R.raw.launch);
      }
      if (launchPlayer != null) {
        launchPlayer.start();
      }
    }
  }
}
