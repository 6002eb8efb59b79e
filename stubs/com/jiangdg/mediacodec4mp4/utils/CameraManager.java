/*
 * Stand-in for com.jiangdg.mediacodec4mp4 (a modified camera/encoder library, not served):
 * opens the camera on the preview surface and hands the framework's face detection results on.
 */
package com.jiangdg.mediacodec4mp4.utils;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraManager {
    public static int PREVIEW_WIDTH = 640;
    public static int PREVIEW_HEIGHT = 480;

    private boolean isFrontCamera;
    private Camera mCamera;
    private OnPreviewResult mPreviewResult;

    public interface OnPreviewResult {
        /** The faces found in the latest preview frame. */
        void onPreviewResult(Camera.Face[] faces);
    }

    public void setisFrontCamera(boolean isFrontCamera) {
        this.isFrontCamera = isFrontCamera;
    }

    /** With null, no more face results are handed on. */
    public void setOnPreviewResult(OnPreviewResult previewResult) {
        this.mPreviewResult = previewResult;
    }

    public void startPreview(SurfaceHolder holder) {
        stopPreview();
        try {
            int facing = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) id = i;
            }
            mCamera = Camera.open(id);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);
            mCamera.setFaceDetectionListener((faces, camera) -> {
                OnPreviewResult result = mPreviewResult;
                if (result != null) result.onPreviewResult(faces);
            });
            mCamera.startPreview();
            if (parameters.getMaxNumDetectedFaces() > 0) {
                mCamera.startFaceDetection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.setFaceDetectionListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
