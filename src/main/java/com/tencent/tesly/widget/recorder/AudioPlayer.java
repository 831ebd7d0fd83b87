/*
 * Plays raw 16-bit mono PCM, optionally behind a WAV header, by streaming a file through an
 * AudioTrack. The five-argument play does the work on the calling thread. play(String) wraps it
 * with the default format and reports exceptions as false. startPlay runs the same work on the io
 * scheduler and logs the result on the main thread. Each call builds its own AudioTrack, and no
 * state is shared between calls.
 */
package com.tencent.tesly.widget.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.tencent.tesly.util.LogU;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudioPlayer {
    /**
     * The header is skipped by length alone and not parsed, so the file's own rate and channel
     * fields are ignored.
     */
    private static final int WAV_HEADER_LENGTH = 44;

    /**
     * The default format matches the defaults AudioRecorder records with, so its recordings play
     * back through play(String).
     */
    private static final int mSampleRate = 44100;
    private static final int mEncodingBits = AudioFormat.ENCODING_PCM_16BIT;
    private static final int mChannel = AudioFormat.CHANNEL_OUT_MONO;
    private static final int mAudioSource = MediaRecorder.AudioSource.MIC;

    /**
     * The five-argument play catches and prints FileNotFoundException and IOException itself. A
     * missing file therefore still returns true here; false comes only from other exceptions, such
     * as an AudioTrack that fails to build.
     */
    public static boolean play(String audioPath) {
        boolean success = true;
        try {
            play(audioPath, mSampleRate, mEncodingBits, mChannel, true);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Returns at once. Playback and its error handling run on an io thread, and the caller gets no
     * result apart from the log line.
     */
    public static void startPlay(final String audioPath) {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {

            public void call(Subscriber<? super Boolean> subscriber) {
                boolean success;
                try {
                    play(audioPath, mSampleRate, mEncodingBits, mChannel, true);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                // Exactly one value is emitted per subscription, so the logging action below runs
                // once per call.
                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        });

        Action1<Boolean> action1 = new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                LogU.d("音频播放结果：" + result);
            }
        };

        observable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1);
    }

    /**
     * MODE_STREAM writes block while the track buffer is full. The method therefore returns only
     * after roughly the whole file has been handed to the track.
     */
    public static void play(String audioPath, int sampleRate, int encodingBits, int channel, boolean isWav) {
        // The track buffer is the smallest the device reports for this rate, channel and encoding.
        AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel,
                encodingBits, getMinBufferSize(sampleRate, encodingBits, channel), AudioTrack.MODE_STREAM);

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(audioPath);
            DataInputStream dis = new DataInputStream(fin);
            if (isWav) {
                // Discards the first 44 bytes, so playback uses the format arguments rather than
                // the values stored in the header.
                dis.read(new byte[WAV_HEADER_LENGTH], 0, WAV_HEADER_LENGTH);    //skip wav header
            }

            int count;
            at.play();
            // read returns -1 only at end of file. Each chunk of up to 1024 bytes is written
            // exactly as read.
            while ((count = dis.read(buffer, 0, buffer.length)) > -1) {
                at.write(buffer, 0, count);
            }
            at.stop();
            at.release();

            dis.close();
            fin.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Frees the track and closes the file on the exception paths as well. On success both
            // were already closed above.
            at.release();
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static int getMinBufferSize(int sampleRate, int encodingBits, int channel) {
        return AudioTrack.getMinBufferSize(sampleRate, channel, encodingBits);
    }
}
