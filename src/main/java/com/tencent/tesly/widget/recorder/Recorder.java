/*
 * Control contract for a recorder with start, pause, resume and stop, plus a callback that
 * receives a silence duration.
 */
package com.tencent.tesly.widget.recorder;

public interface Recorder {

    void startRecording();

    void pauseRecording();

    void resumeRecording();

    void stopRecording();

    interface OnSilenceListener {

        void onSilence(long silenceTime);
    }
}
