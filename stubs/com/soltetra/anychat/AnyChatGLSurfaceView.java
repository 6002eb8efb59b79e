// Stands in for the AnyChat core SDK's OpenGL video view (a YUV renderer, not rebuilt here): only the
// members the project calls. It keeps the video index and the last frame it is handed, and draws nothing.
package com.soltetra.anychat;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class AnyChatGLSurfaceView extends GLSurfaceView {
    private int mVideoIndex = -1;
    private byte[][] mFrame;

    public AnyChatGLSurfaceView(Context context) {
        super(context);
    }

    public void SetVideoIndex(int videoIndex) {
        mVideoIndex = videoIndex;
    }

    public void computeMatrix(int videoWidth, int videoHeight, int frameWidth, int frameHeight, float factor) {
    }

    public void setYUVData(int width, int height, byte[] y, byte[] u, byte[] v, int count) {
        mFrame = new byte[][]{y, u, v};
    }

    public void release() {
        mFrame = null;
        mVideoIndex = -1;
    }
}
