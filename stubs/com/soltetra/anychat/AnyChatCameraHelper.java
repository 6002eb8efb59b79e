// Stands in for the AnyChat core SDK's own camera helper (AnyChatCoreSDK.mCameraHelper, the SDK's Java
// capture driver): only the members the project calls. The cameras are the ones android.hardware.Camera
// reports on this device; no preview is captured or drawn.
package com.soltetra.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private Context mContext;
    private SurfaceHolder mHolder;
    private int mCameraIndex = 0;

    public void SetContext(Context context) {
        mContext = context;
    }

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    public void SelectVideoCapture(int index) {
        if (index >= 0 && index < GetCameraNumber()) {
            mCameraIndex = index;
        }
    }

    public void SwitchCamera() {
        if (GetCameraNumber() > 1) {
            mCameraIndex = (mCameraIndex + 1) % GetCameraNumber();
        }
    }

    /** The preview is not drawn here, so there is no display orientation to follow. */
    public void setCameraDisplayOrientation() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}
