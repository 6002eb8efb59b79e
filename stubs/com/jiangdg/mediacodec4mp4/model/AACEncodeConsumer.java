/*
 * Stand-in for com.jiangdg.mediacodec4mp4 (a modified camera/encoder library, not served):
 * the microphone side. While RecordMp4 records it reads android.media.AudioRecord and hands
 * the raw PCM to the mp4; between startAudio and stopAudioOut it also writes that PCM to
 * FileUtils.getPcmPath, the answer audio the fragments convert and send to recognition.
 * Reads are paced by SystemClock, so the audio taken matches the time that passed.
 */
package com.jiangdg.mediacodec4mp4.model;

import android.content.Context;
import android.media.AudioRecord;
import android.os.SystemClock;

import com.evvirio.apexvideorecord.utils.FileUtils;
import com.jiangdg.mediacodec4mp4.bean.EncoderParams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AACEncodeConsumer {

    /** Where the recorded audio goes besides the answer file. */
    public interface Sink {
        void onPcm(byte[] data, int length);
    }

    private final Object lock = new Object();
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean running;
    private Sink mSink;
    private OutputStream mPcmOut;
    private byte[] mBuffer;
    private long mStartedAt;
    private long mCaptured;
    private int mByteRate;

    public void start(EncoderParams params, Sink sink) {
        stop();
        mSink = sink;
        mByteRate = params.getAudioSampleRate() * params.getAudioChannelCount() * 2;
        int minSize = AudioRecord.getMinBufferSize(params.getAudioSampleRate(), params.getAudioChannelConfig(), params.getAudioFormat());
        mAudioRecord = new AudioRecord(params.getAudioSouce(), params.getAudioSampleRate(), params.getAudioChannelConfig(),
                params.getAudioFormat(), Math.max(minSize, mByteRate));
        mBuffer = new byte[mByteRate / 50];
        mAudioRecord.startRecording();
        mStartedAt = SystemClock.elapsedRealtime();
        mCaptured = 0;
        running = true;
        mThread = new Thread(() -> {
            while (running) {
                synchronized (lock) {
                    readDue();
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "AACEncodeConsumer");
        mThread.start();
    }

    public void stop() {
        if (mAudioRecord == null) return;
        running = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            readDue();
            closePcm();
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /** Starts writing the recorded audio to a fresh answer file. */
    public void startAudio(Context context) {
        synchronized (lock) {
            readDue();
            closePcm();
            try {
                mPcmOut = new FileOutputStream(FileUtils.getPcmPath(context));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the answer file with the audio up to now. */
    public void stopAudioOut() {
        synchronized (lock) {
            readDue();
            closePcm();
        }
    }

    private void readDue() {
        if (mAudioRecord == null) return;
        long due = (SystemClock.elapsedRealtime() - mStartedAt) * mByteRate / 1000;
        while (mCaptured + mBuffer.length <= due) {
            int read = mAudioRecord.read(mBuffer, 0, mBuffer.length);
            if (read <= 0) return;
            mCaptured += read;
            mSink.onPcm(mBuffer, read);
            if (mPcmOut != null) {
                try {
                    mPcmOut.write(mBuffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void closePcm() {
        if (mPcmOut != null) {
            try {
                mPcmOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPcmOut = null;
        }
    }
}
