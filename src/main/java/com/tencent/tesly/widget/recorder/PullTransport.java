/*
 * Defines how audio moves from an AudioSource into an OutputStream and gives a loop that does it.
 * Default.start creates an AudioRecord and, on the calling thread, reads blocks of shorts, passes
 * each to the optional listener and writes it as little-endian bytes until stop() is called, a
 * read fails or the thread is interrupted while paused. pause, resume and stop only set volatile
 * flags that the loop reads, so they are called from another thread. The finally block always
 * stops and releases the AudioRecord.
 */
package com.tencent.tesly.widget.recorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pulls audio from an AudioSource and writes it to a stream until stopped.
 */
public interface PullTransport {

    /**
     * Reads and writes on the calling thread until stop() is called; pause() keeps reading off.
     */
    void start(OutputStream outputStream) throws IOException;

    void pause();

    void resume();

    void stop();

    AudioSource source();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    /**
     * Writes every block as read and reports each block to the listener (may be null).
     */
    class Default implements PullTransport {

        private final AudioSource audioSource;
        private final OnAudioChunkPulledListener listener;
        private volatile boolean pulling;
        private volatile boolean paused;
        /**
         * Cleared only when start's loop ends, so a stop() made before start() makes that start
         * return without reading.
         */
        private volatile boolean stopRequested;

        public Default(AudioSource audioSource, OnAudioChunkPulledListener listener) {
            this.audioSource = audioSource;
            this.listener = listener;
        }

        @Override
        public void start(OutputStream outputStream) throws IOException {
            AudioRecord audioRecord = audioSource.createAudioRecord();
            // A record whose construction failed is released and reported as IOException, so the
            // caller's finally still runs.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IOException("microphone not available");
            }
            pulling = true;
            paused = false;
            try {
                audioRecord.startRecording();
                // bufferSize is in bytes and each 16-bit sample takes two, so 3528 bytes give 1764
                // shorts; at least one element.
                short[] buffer = new short[Math.max(1, audioSource.bufferSize() / 2)];
                while (pulling && !stopRequested) {
                    // The AudioRecord keeps running while paused but nothing is read; the flag is
                    // polled every 20 ms, and an interrupt ends the loop as stop does.
                    if (paused) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            break;
                        }
                        continue;
                    }
                    // Returns the number of shorts read, or a negative error code.
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord read error " + read);
                    }
                    if (read > 0) {
                        // Every chunk wraps the one shared buffer, so its samples are overwritten
                        // by the next read; the listener sees a block before it is written.
                        AudioChunk chunk = new AudioChunk(buffer, read);
                        if (listener != null) {
                            listener.onAudioChunkPulled(chunk);
                        }
                        outputStream.write(chunk.toBytes());
                    }
                }
            } finally {
                pulling = false;
                stopRequested = false;
                try {
                    // stop() throws IllegalStateException when the record never entered the
                    // recording state.
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    // never started
                }
                audioRecord.release();
            }
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            paused = false;
        }

        @Override
        public void stop() {
            stopRequested = true;
            pulling = false;
        }

        @Override
        public AudioSource source() {
            return audioSource;
        }
    }
}
