package com.tencent.tesly.widget.recorder;

/**
 * One block of 16-bit PCM samples read from the microphone.
 */
public class AudioChunk {

    private final short[] samples;
    private final int length;

    public AudioChunk(short[] samples, int length) {
        this.samples = samples;
        this.length = length;
    }

    /**
     * The largest absolute sample value in the block (0 to 32768).
     */
    public int maxAmplitude() {
        int max = 0;
        for (int i = 0; i < length; i++) {
            int value = Math.abs((int) samples[i]);
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public int length() {
        return length;
    }

    /**
     * The samples as little-endian bytes, as a WAV file stores them.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            bytes[i * 2] = (byte) (samples[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xff);
        }
        return bytes;
    }
}
