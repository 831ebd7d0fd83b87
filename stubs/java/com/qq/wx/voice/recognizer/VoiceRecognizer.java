// Stand-in for the WeChat voice recognition SDK: no recognition service exists here, so recognition is unavailable.
//
// start() throws IllegalStateException (the app shows its "voice SDK error" toast); stop() and destroy()
// have nothing to end and return the error code / do nothing.
package com.qq.wx.voice.recognizer;

import android.util.Log;

public class VoiceRecognizer {

    /** Recognition is not available on this device. */
    public static final int ERROR_UNAVAILABLE = -1;

    private static final String TAG = "VoiceRecognizer";
    private static final VoiceRecognizer INSTANCE = new VoiceRecognizer();

    private VoiceRecognizer() {
    }

    public static VoiceRecognizer shareInstance() {
        return INSTANCE;
    }

    public int start() {
        Log.w(TAG, "voice recognition is not available");
        throw new IllegalStateException("voice recognition is not available on this device");
    }

    /** Nothing was started: returns ERROR_UNAVAILABLE. */
    public int stop() {
        return ERROR_UNAVAILABLE;
    }

    public void destroy() {
        Log.d(TAG, "destroy: nothing to release");
    }
}
