/*
 * Stand-in for com.jiangdg.mediacodec4mp4 (a modified camera/encoder library, not served):
 * front camera preview with face checks reported to the project's FaceDetectListener, and a
 * recording written as an mp4 file at EncoderParams' video path. A plain stand-in: it encodes
 * no video; the file holds an ftyp box and an mdat box with the raw audio taken while the
 * record status is on. Only the members the recording fragments call.
 */
package com.jiangdg.mediacodec4mp4;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.evvirio.apexvideorecord.interfaces.FaceDetectListener;
import com.jiangdg.mediacodec4mp4.bean.EncoderParams;
import com.jiangdg.mediacodec4mp4.model.AACEncodeConsumer;
import com.jiangdg.mediacodec4mp4.utils.CameraManager;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordMp4 {
    public CameraManager mCamManager = new CameraManager();
    public AACEncodeConsumer mAacConsumer = new AACEncodeConsumer();

    private Context mContext;
    private EncoderParams mParams;
    private FaceDetectListener mFaceListener;
    private int mFrequency;
    private long mLastFaceReport;
    private volatile boolean mRecordStatus;
    private RandomAccessFile mMp4;
    private long mMdatStart;

    public RecordMp4() {
        mCamManager.setOnPreviewResult(this::onFaces);
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        mFaceListener = listener;
    }

    /** Seconds between two face reports; 0 reports every check. */
    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    public void setEncodeParams(EncoderParams params) {
        mParams = params;
    }

    public EncoderParams getEncodeParams() {
        return mParams;
    }

    public CameraManager getmCamManager() {
        return mCamManager;
    }

    /** While false, nothing is written into the mp4. */
    public void setRecordStatus(boolean recordStatus) {
        mRecordStatus = recordStatus;
    }

    public void startCamera(SurfaceHolder holder) {
        mCamManager.startPreview(holder);
    }

    public void stopCamera() {
        mCamManager.stopPreview();
    }

    public void startRecord() {
        synchronized (this) {
            if (mParams == null || mMp4 != null) return;
            try {
                mMp4 = new RandomAccessFile(mParams.getVideoPath(), "rw");
                mMp4.setLength(0);
                mMp4.writeInt(24);
                mMp4.writeBytes("ftypisom");
                mMp4.writeInt(0x200);
                mMp4.writeBytes("isommp41");
                mMdatStart = mMp4.getFilePointer();
                mMp4.writeInt(8);
                mMp4.writeBytes("mdat");
            } catch (IOException e) {
                e.printStackTrace();
                mMp4 = null;
                return;
            }
        }
        mAacConsumer.start(mParams, this::writeSample);
    }

    public void stopRecord() {
        mAacConsumer.stop();
        synchronized (this) {
            if (mMp4 == null) return;
            try {
                long end = mMp4.getFilePointer();
                mMp4.seek(mMdatStart);
                mMp4.writeInt((int) (end - mMdatStart));
                mMp4.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMp4 = null;
        }
    }

    private synchronized void writeSample(byte[] data, int length) {
        if (mMp4 == null || !mRecordStatus) return;
        try {
            mMp4.write(data, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFaces(Camera.Face[] faces) {
        FaceDetectListener listener = mFaceListener;
        long now = SystemClock.elapsedRealtime();
        if (listener == null || now - mLastFaceReport < mFrequency * 1000L) return;
        mLastFaceReport = now;
        if (faces == null || faces.length == 0) {
            listener.onFaceDetectFailed(FaceDetectListener.FaceDetectResults.FaceOutBox.name(), "请保持人脸在框内");
        } else if (faces.length > 1) {
            listener.onFaceDetectFailed(FaceDetectListener.FaceDetectResults.MultiPerson.name(), "框内出现多张人脸");
        } else {
            listener.onFaceDetectSuccess(FaceDetectListener.FaceDetectResults.FaceOutBox.name());
        }
    }
}
