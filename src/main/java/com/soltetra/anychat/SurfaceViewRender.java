/*
 * Wraps an AnyChatGLSurfaceView to feed it planar YUV frames, and records which user, stream and
 * video index it shows. The constructor marks the renderer initialised only when it is given a
 * view. Pause clears that flag along with the user and video index. Release also releases the view
 * and drops it. DrawYuvBuffer splits each frame using the stored video size, then hands the planes
 * to the view with a running frame count.
 */
package com.soltetra.anychat;

class SurfaceViewRender {

    private volatile AnyChatGLSurfaceView mSurfaceView;
    private volatile boolean isInit = false;
    private int mUserid = -1;
    private int mStreamIndex = -1;
    private int mVideoIndex = -1;
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private float mFactor = 0.3f;
    private int mYuvCount=0;

    public SurfaceViewRender(AnyChatGLSurfaceView view) {
        if (view == null) {
            return;
        }
        mSurfaceView = view;
        isInit = true;
        // Without a view these stay -1 and isInit stays false, so SetVideoIndex never forwards.
        mUserid = 0;
        mVideoIndex = 0;
        AnyChatCoreSDK.GetSDKOptionInt(245);
        AnyChatCoreSDK.SetSDKOptionInt(87, 4);
        AnyChatCoreSDK.Log("[AnyChat] Use AnyChat GL display mode,V0.1.2(Build time:Nov 1 2022 16:41:44)");
    }

    public int GetUserId() {
        return mUserid;
    }

    public int GetStreamIndex(){
        return mStreamIndex;
    }

    public void SetUserId(int userId) {
        this.mUserid = userId;
    }

    public void SetStreamIndex(int streamIndex){
        this.mStreamIndex = streamIndex;
    }

    public void SetVideoIndex(int videoIndex) {
        this.mVideoIndex = videoIndex;
        // The index reaches the view only while initialised; after pause or release only the field
        // changes.
        if(mSurfaceView != null && isInit) {
            mSurfaceView.SetVideoIndex(mVideoIndex);
        }
    }

    public AnyChatGLSurfaceView GetSurfaceView() {
        return mSurfaceView;
    }

    public int GetVideoWidth(){
        return mVideoWidth;
    }

    public int GetVideoHeight(){
        return mVideoHeight;
    }

    public void SetVideoWidth(int width){
        this.mVideoWidth = width;
    }

    public void SetVideoHeight(int height){
        this.mVideoHeight = height;
    }

    public void SetFactor(float factor){
        this.mFactor = factor;
    }

    public synchronized void DrawYuvBuffer(byte[] YuvAll, int vWidth, int vHeight)
    {
        if(mSurfaceView == null)
            return;
        // A null buffer returns here, whether or not the renderer is paused.
        if(YuvAll == null)
            return;

        // Combines the stored frame size, the size passed in and mFactor (0.3 unless SetFactor
        // changes it).
        mSurfaceView.computeMatrix(mVideoWidth, mVideoHeight, vWidth, vHeight, mFactor);

        // Split the planar frame into its Y, U and V planes
        byte[] yuvY = new byte[mVideoWidth*mVideoHeight];
        // For 640x480, Y takes 307200 bytes and U and V take 76800 each. U starts at 307200 and V
        // at 384000, so YuvAll needs at least 460800 bytes.
        byte[] yuvU = new byte[mVideoWidth*mVideoHeight/4];
        byte[] yuvV = new byte[mVideoWidth*mVideoHeight/4];

        if(mVideoWidth*mVideoHeight>=0) {
            System.arraycopy(YuvAll, 0, yuvY, 0, mVideoWidth*mVideoHeight);
            System.arraycopy(YuvAll, mVideoWidth*mVideoHeight, yuvU, 0, mVideoWidth*mVideoHeight/4);
            System.arraycopy(YuvAll, mVideoWidth*mVideoHeight*5/4, yuvV, 0, mVideoWidth*mVideoHeight/4);
        }

        mSurfaceView.setYUVData(mVideoWidth, mVideoHeight, yuvY, yuvU, yuvV, mYuvCount);

        // Counts only frames that reach setYUVData.
        mYuvCount ++;
    }

    public synchronized void pause() {
        if (mSurfaceView != null) {
            // The view is kept, so DrawYuvBuffer still draws after pause.
            isInit = false;
            mUserid = -1;
            mVideoIndex = -1;
        }
    }

    public synchronized void release() {
        if (mSurfaceView != null) {
            mSurfaceView.release();
            // Nulling the view makes later DrawYuvBuffer calls return at once.
            mSurfaceView = null;
            isInit = false;
            mUserid = -1;
            mVideoIndex = -1;
        }
    }
}
