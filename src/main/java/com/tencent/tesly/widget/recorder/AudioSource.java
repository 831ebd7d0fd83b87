package com.tencent.tesly.widget.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Where recorded audio comes from, and its format.
 */
public interface AudioSource {

    /**
     * A new AudioRecord for this source, not yet started.
     */
    AudioRecord createAudioRecord();

    /**
     * Read buffer size in bytes.
     */
    int bufferSize();

    int sampleRate();

    int channelCount();

    int bitsPerSample();

    /**
     * An AudioRecord source with the given input (MediaRecorder.AudioSource), encoding
     * (AudioFormat.ENCODING_PCM_*), channel mask (AudioFormat.CHANNEL_IN_*) and sample rate; its
     * buffer is the platform minimum for that format.
     */
    class Smart implements AudioSource {

        private final int audioSource;
        private final int encoding;
        private final int channelMask;
        private final int sampleRate;

        public Smart(int audioSource, int encoding, int channelMask, int sampleRate) {
            this.audioSource = audioSource;
            this.encoding = encoding;
            this.channelMask = channelMask;
            this.sampleRate = sampleRate;
        }

        @Override
        public AudioRecord createAudioRecord() {
            return new AudioRecord(audioSource, sampleRate, channelMask, encoding, bufferSize());
        }

        @Override
        public int bufferSize() {
            int size = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
            // An error code (format not supported here) falls back to a tenth of a second.
            if (size <= 0) {
                size = sampleRate / 10 * channelCount() * (bitsPerSample() / 8);
            }
            return size;
        }

        @Override
        public int sampleRate() {
            return sampleRate;
        }

        @Override
        public int channelCount() {
            return channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }

        @Override
        public int bitsPerSample() {
            return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }
    }
}
