package com.tencent.tesly.widget.audio;

import com.tencent.tesly.widget.recorder.AudioRecorder;

import java.io.File;

/**
 * Records the voice answer of a question as a WAV file (through AudioRecorder).
 */
public class VoiceRecorder {

    private final AudioRecorder recorder = new AudioRecorder();
    private boolean recording;

    /**
     * False while the microphone is taken or recording is not permitted.
     */
    public boolean isAvailable() {
        if (recording) {
            return false;
        }
        try {
            return recorder.isMicAvailability();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts a new recording into path, replacing an older file there.
     */
    public boolean startRecord(String path) {
        if (recording) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        recording = recorder.start(path);
        return recording;
    }

    /**
     * Ends the recording and completes the file; false when none was running or stopping failed.
     */
    public boolean stopRecord() {
        if (!recording) {
            return false;
        }
        recording = false;
        return recorder.stop();
    }
}
