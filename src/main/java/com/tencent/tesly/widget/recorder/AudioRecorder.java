/*
 * Records microphone audio to a WAV file through the package's OmRecorder pipeline, and can probe
 * whether the microphone opens. start builds a fresh recorder for the given path from the current
 * format fields and starts it. stop ends whichever recorder start last built. Format changes
 * through the constructor or setters take effect only at the next start. Both start and stop catch
 * exceptions and report them as false.
 */
package com.tencent.tesly.widget.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;

import java.io.File;

public class AudioRecorder {

    private final int WAV_HEADER_LENGTH = 44;

    /**
     * The defaults are 44.1 kHz mono 16-bit PCM from the microphone, the same format AudioPlayer
     * assumes.
     */
    private int mSampleRate = 44100;
    private int mChannel = AudioFormat.CHANNEL_IN_MONO;
    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mEncodingBits = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Replaced on each start, so stop reaches only the most recently started recorder.
     */
    private Recorder recorder;
    private String mFilePath;

    public AudioRecorder() {
    }

    /**
     * Arguments come in the order rate, channel, source, encoding. mic() reorders them into
     * AudioSource.Smart's order: source, encoding, channel, rate.
     */
    public AudioRecorder(int mSampleRate, int mChannel, int mAudioSource, int mEncodingBits) {
        this.mSampleRate = mSampleRate;
        this.mChannel = mChannel;
        this.mAudioSource = mAudioSource;
        this.mEncodingBits = mEncodingBits;
    }

    /**
     * Returns false when setup or startRecording throws. The exception is printed, not rethrown.
     */
    public boolean start(String filePath) {
        boolean success = false;
        try {
            setupRecorder(filePath);

            if (recorder != null) {
                recorder.startRecording();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns false if start never built a recorder. The recorder stays assigned after stopping,
     * so a second stop calls stopRecording again.
     */
    public boolean stop() {
        boolean success = false;
        try {
            if (recorder != null) {
                recorder.stopRecording();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * check the mic if it could be used
     *
     * @return if it could be used return true
     */
    public boolean isMicAvailability() {
        // Opens a separate AudioRecord with a fixed 44.1 kHz mono default-encoding format and a
        // 44100-byte buffer, independent of this object's fields.
        Boolean available = true;
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            // startRecording throws IllegalStateException on a record that did not initialise, and
            // the catch reports that as unavailable.
            audioRecord.startRecording();
            // Starting can finish without reaching the recording state, so the state is checked
            // rather than relying on an exception alone.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                available = false;
            }
            audioRecord.stop();
        } catch (IllegalStateException e) {
            available = false;
        } finally {
            // The probe record is released on every path, so the check does not keep the
            // microphone open.
            audioRecord.release();
        }
        return available;
    }

    private void setupRecorder(String filePath) {
        // Each call builds a new pull pipeline that reads chunks from mic() and hands them, with
        // the target File, to OmRecorder.wav.
        recorder = OmRecorder.wav(
                new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        // Prints each chunk's peak amplitude to standard error as a trace. The
                        // value is used nowhere else.
                        System.err.println(audioChunk.maxAmplitude());
                    }
                }), file(filePath));
    }

    private AudioSource mic() {
        return new AudioSource.Smart(mAudioSource, mEncodingBits, mChannel, mSampleRate);
    }

    @NonNull
    private File file(String filePath) {
        return new File(filePath);
    }

    /**
     * These accessors change only the fields. A recorder that is already running keeps its format
     * until the next start.
     */
    public int getmSampleRate() {
        return mSampleRate;
    }

    public void setmSampleRate(int mSampleRate) {
        this.mSampleRate = mSampleRate;
    }

    public int getmChannel() {
        return mChannel;
    }

    public void setmChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getmAudioSource() {
        return mAudioSource;
    }

    public void setmAudioSource(int mAudioSource) {
        this.mAudioSource = mAudioSource;
    }

    public int getmEncodingBits() {
        return mEncodingBits;
    }

    public void setmEncodingBits(int mEncodingBits) {
        this.mEncodingBits = mEncodingBits;
    }
}
