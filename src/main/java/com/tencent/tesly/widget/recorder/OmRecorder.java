/*
 * Writes audio that a PullTransport pulls into a PCM WAV file. startRecording opens the file,
 * reserves 44 zero bytes and runs transport.start on a new thread; that thread closes the file,
 * keeps any IOException and then counts down a latch. stopRecording asks the transport to stop,
 * waits up to 5 s on that latch, rethrows a stored failure and only then overwrites the reserved
 * bytes with a header built from the file's final length and the source's format. The latch and
 * the failure field are the state shared between the caller's thread and the recording thread, so
 * stopRecording has to follow a startRecording.
 */
package com.tencent.tesly.widget.recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Makes recorders that write what a PullTransport pulls into a file.
 */
public final class OmRecorder {

    /**
     * A canonical PCM WAV header: 12 bytes of RIFF descriptor, 24 of fmt chunk and 8 of data chunk
     * header.
     */
    private static final int WAV_HEADER_LENGTH = 44;

    private OmRecorder() {
    }

    /**
     * A recorder writing a PCM WAV file; the header is completed when the recording stops.
     */
    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static final class Wav implements Recorder {

        private final PullTransport transport;
        private final File file;
        /**
         * transport.start blocks until it is stopped, so each recording gets its own thread and
         * the caller returns at once.
         */
        private final ThreadAction threadAction = new ThreadAction() {
            @Override
            public void execute(Runnable runnable) {
                new Thread(runnable, "wav-recorder").start();
            }
        };

        /**
         * A fresh latch per start; stopRecording clears it after waiting, so a second stop without
         * a new start throws.
         */
        private CountDownLatch finished;
        /**
         * Written by the recording thread and read by stopRecording after the latch opens; only
         * the first error is kept, so a transport error wins over a later close error.
         */
        private volatile IOException failure;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public void startRecording() {
            final OutputStream out;
            try {
                // Failures to open the file surface on the caller's thread as
                // IllegalStateException, before any thread starts.
                out = new BufferedOutputStream(new FileOutputStream(file));
                // Room for the header, written at stop when the data length is known.
                out.write(new byte[WAV_HEADER_LENGTH]);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
            // Cleared so an error from an earlier recording is not reported for this one.
            failure = null;
            // Held locally by the runnable so each run counts down its own latch, whatever
            // finished holds by then.
            final CountDownLatch latch = new CountDownLatch(1);
            finished = latch;
            threadAction.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        transport.start(out);
                    } catch (IOException e) {
                        failure = e;
                    } finally {
                        try {
                            // Closing flushes the buffered stream, so the file length read at stop
                            // includes every sample written.
                            out.close();
                        } catch (IOException e) {
                            if (failure == null) {
                                failure = e;
                            }
                        }
                        // Counted down only after the close, so stopRecording never sizes the
                        // header from a half-flushed file.
                        latch.countDown();
                    }
                }
            });
        }

        @Override
        public void pauseRecording() {
            transport.pause();
        }

        @Override
        public void resumeRecording() {
            transport.resume();
        }

        @Override
        public void stopRecording() {
            transport.stop();
            CountDownLatch latch = finished;
            if (latch == null) {
                throw new IllegalStateException("recording was not started");
            }
            try {
                // If the thread has not ended within 5 s this throws and leaves finished set, and
                // no header is written.
                if (!latch.await(5, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("recorder did not stop");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while stopping", e);
            }
            finished = null;
            if (failure != null) {
                throw new IllegalStateException("recording failed", failure);
            }
            try {
                // The header is written last because its sizes depend on the complete file.
                writeWavHeader();
            } catch (IOException e) {
                throw new IllegalStateException("cannot complete " + file, e);
            }
        }

        private void writeWavHeader() throws IOException {
            AudioSource source = transport.source();
            int channels = source.channelCount();
            int sampleRate = source.sampleRate();
            int bitsPerSample = source.bitsPerSample();
            // Everything after the reserved bytes is sample data; for example, 1 s of 16-bit mono
            // at 44100 Hz is 88200 bytes.
            long dataLength = file.length() - WAV_HEADER_LENGTH;
            // For 44100 Hz, 1 channel and 16 bits: byteRate 88200 bytes per second and blockAlign
            // 2 bytes per frame.
            int byteRate = sampleRate * channels * bitsPerSample / 8;
            int blockAlign = channels * bitsPerSample / 8;

            byte[] header = new byte[WAV_HEADER_LENGTH];
            putAscii(header, 0, "RIFF");
            // The RIFF size counts the bytes after this field: 4 for "WAVE" + 24 for the fmt chunk
            // + 8 for the data header + the data, hence dataLength + 36.
            putInt(header, 4, (int) (dataLength + 36));
            putAscii(header, 8, "WAVE");
            putAscii(header, 12, "fmt ");
            putInt(header, 16, 16);                 // size of the fmt chunk
            putShort(header, 20, 1);                // PCM
            putShort(header, 22, channels);
            putInt(header, 24, sampleRate);
            putInt(header, 28, byteRate);
            putShort(header, 32, blockAlign);
            putShort(header, 34, bitsPerSample);
            putAscii(header, 36, "data");
            putInt(header, 40, (int) dataLength);

            // Mode "rw" keeps the existing contents, so only the first 44 bytes change and the
            // samples stay in place.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(0);
                raf.write(header);
            } finally {
                raf.close();
            }
        }

        private static void putAscii(byte[] buffer, int offset, String text) {
            for (int i = 0; i < text.length(); i++) {
                buffer[offset + i] = (byte) text.charAt(i);
            }
        }

        private static void putInt(byte[] buffer, int offset, int value) {
            // Little-endian, as WAV requires: 88200 (0x00015888) becomes 88 58 01 00.
            buffer[offset] = (byte) (value & 0xff);
            buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
            buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
            buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
        }

        private static void putShort(byte[] buffer, int offset, int value) {
            buffer[offset] = (byte) (value & 0xff);
            buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
        }
    }
}
