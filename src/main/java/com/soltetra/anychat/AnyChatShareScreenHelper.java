/*
 * Captures screen frames on Android and pushes them, as raw RGBA bytes, into AnyChatCoreSDK as a
 * video input stream. There are two capture paths. The system path (AnyChatScreenHelper) mirrors
 * the display through MediaProjection into an ImageReader and polls it every 300 ms. The in-app
 * path (AnyChatScreenHelperInApp) draws the current activity's decor view, or every window root of
 * the app via AnyChatScreenShotUtils, every 200 ms. Each path loops on a single-thread executor
 * that a Handler reschedules, and hands each frame to one reused runnable on a cached thread pool.
 * The singleton facade parses JSON options and configures a helper before starting it; the system
 * path also needs onRequestResult to be forwarded from the activity so a granted capture
 * permission can start capture.
 */
package com.soltetra.anychat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade over both capture paths. The system helper exists from construction, while the
 * in-app helper is created on the first in-app request and then reused for every later open and
 * close.
 */
public class AnyChatShareScreenHelper {

    /**
     * Pairs each capture mode with an integer code: 1 for in-app capture and 2 for system-wide
     * capture.
     */
    public enum ScreenShareType {
        InApp(1),
        InSystem(2);

        private int value;

        ScreenShareType(int value) {
            this.value = value;
        }
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile AnyChatShareScreenHelper anyChatShareScreenHelper;

    /**
     * Created together with the facade, so onRequestResult can forward permission results even
     * before any share has been started.
     */
    public AnyChatScreenHelper mScreenHelper = new AnyChatScreenHelper();
    /**
     * Stays null until the first UserScreenShareInApp call, and UpdateViewScreenShareInApp does
     * nothing until then.
     */
    private AnyChatScreenHelperInApp mInAppScreenHelper;

    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the lock stops two racing threads from both creating an instance.
     */
    public static AnyChatShareScreenHelper getInstance() {
        if (anyChatShareScreenHelper == null) {
            synchronized (AnyChatShareScreenHelper.class) {
                if (anyChatShareScreenHelper == null) {
                    anyChatShareScreenHelper = new AnyChatShareScreenHelper();
                }
            }
        }
        return anyChatShareScreenHelper;
    }

    /**
     * 用户屏幕应用内分享
     */
    public void UserScreenShareInApp(int command, Activity activity) {
        // Delegates with no JSON, so stream 1, width 380 and decor-view-only capture are used.
        UserScreenShareInApp(command, null, activity);
    }

    /**
     * 用户屏幕应用内分享
     */
    public void UserScreenShareInApp(int command, String inputJson, Activity activity) {
        // Reusing one helper keeps its last video width and activity across close and reopen;
        // initScreenHelper recreates the handler and pool that close discarded.
        if (mInAppScreenHelper == null) {
            mInAppScreenHelper = new AnyChatScreenHelperInApp();
        }
        // Command 0 stops capture and 1 starts it; any other value does nothing.
        if (command == 0) {
            AnyChatCoreSDK.Log("UserScreenShareInApp close " + activity.getClass().getName());
            mInAppScreenHelper.close();
        } else if (command == 1) {
            int streamIndex = 1;
            int videoWidth = 380;
            boolean isCaptureWindow = false;
            // Both camelCase and lowercase keys are accepted, and the camelCase one wins when both
            // are present. For example, {"streamIndex":2,"capturewindow":1,"width":640} selects
            // stream 2, all-window capture and a 640-pixel width. If the JSON is malformed, the
            // exception is printed and every option keeps its default.
            if (!TextUtils.isEmpty(inputJson) && inputJson != null) {
                try {
                    JSONObject json = new JSONObject(inputJson);
                    if (json.has("streamIndex")) {
                        streamIndex = json.optInt("streamIndex", 1);
                    } else if (json.has("streamindex")) {
                        streamIndex = json.optInt("streamindex", 1);
                    }
                    if (json.has("isCaptureWindow")) {
                        // Only the integer 1 turns window capture on; any other value, or a
                        // missing number, leaves it off.
                        isCaptureWindow = json.optInt("isCaptureWindow") == 1;
                    } else if (json.has("capturewindow")) {
                        isCaptureWindow = json.optInt("capturewindow") == 1;
                    }
                    if (json.has("width")) {
                        videoWidth = json.optInt("width");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AnyChatCoreSDK.Log("UserScreenShareInApp open " + activity.getClass().getName() + " streamIndex:" + streamIndex + " json:" + inputJson + "  ");
            mInAppScreenHelper.setStreamIndex(streamIndex);
            // A width of 0 or below, such as an explicit "width":0, is not passed on, so the
            // helper keeps its previous width. A helper width of 0 means half the source width.
            if (videoWidth > 0) {
                mInAppScreenHelper.setVideoWidth(videoWidth);
            }
            // Initialization must come before open, because open relies on the handler and pool
            // created here and the capture reads the activity stored here.
            mInAppScreenHelper.initScreenHelper(activity, isCaptureWindow);
            mInAppScreenHelper.open();
        }
    }

    /**
     * 用户屏幕应用内分享当前视图
     */
    public void UpdateViewScreenShareInApp(Activity activity) {
        if(mInAppScreenHelper == null)
            return;
        // Only swaps the activity that the running loop reads on its next tick; the loop is not
        // restarted.
        mInAppScreenHelper.updateViewScreenShareInApp(activity);
    }


    /**
     * 用户屏幕分享
     */
    public void UserScreenCameraControl(int command, Activity activity) {
        // Delegates with no JSON, so stream 1, scale 1 and stop-on-finish are used.
        UserScreenCameraControl(command, null, activity);
    }

    /**
     * 用户屏幕分享
     */
    public void UserScreenCameraControl(int command, String inputJson, Activity activity) {
        // MediaProjection needs API 21, so on older systems both the open and close commands show
        // a toast and return.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(activity, "当前手机系统版本过低", Toast.LENGTH_SHORT).show();
            AnyChatCoreSDK.Log("UserScreenShare The current system version is too low");
            return;
        }
        if (command == 0) {
            AnyChatCoreSDK.Log("UserScreenShare close " + activity.getClass().getName());
            mScreenHelper.closeCapture();
        } else if (command == 1) {
            // A scale of 1 still means half the display size, because initScreenHelper halves the
            // display before applying the scale.
            int streamIndex = 1;
            float scale = 1;
            boolean canShareWhenFinish = false;
            // Unlike the in-app path, an empty string is parsed here too; the JSONException it
            // raises is caught, and the defaults are kept.
            if (inputJson != null) {
                try {
                    JSONObject json = new JSONObject(inputJson);
                    streamIndex = json.optInt("streamIndex", 1);
                    scale = (float) json.optDouble("scale", 1);
                    canShareWhenFinish = json.optBoolean("canShareWhenFinish");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AnyChatCoreSDK.Log("UserScreenShare open " + activity.getClass().getName() + " streamIndex:" + streamIndex + " json:" + inputJson + "  ");
            // The setters must run before initScreenHelper, which reads the scale and stream index
            // when it sizes the reader and configures the SDK input format.
            mScreenHelper.setStreamIndex(streamIndex);
            mScreenHelper.setCanShareWhenFinish(canShareWhenFinish);
            mScreenHelper.setScale(scale);
            mScreenHelper.initScreenHelper(activity);
            mScreenHelper.open();
        }
    }


    /**
     * Meant to be called from the host activity's onActivityResult. It returns true only for the
     * projection request code with RESULT_OK and data, and in that case capture has already been
     * restarted.
     */
    public boolean onRequestResult(int requestCode, int resultCode, Intent intent) {
        return mScreenHelper != null && mScreenHelper.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * System-wide capture. The calling order is initScreenHelper, then open. If no permission
     * grant is cached, open asks for one and returns, and onActivityResult calls open again once
     * the user allows it. After that, handleCapture loops until closeCapture.
     */
    class AnyChatScreenHelper {
        private String TAG = "=== AnyChatScreenHelper";

        private MediaProjectionManager mMediaManager;
        private MediaProjection mMediaProjection;
        private ImageReader mImageReader;
        private int mStreamIndex = 1;

        /**
         * Cached permission grant. closeCapture does not clear it, so a later open after a new
         * initScreenHelper builds a projection from it without asking the user again.
         */
        private int mResultCode;
        private Intent mResultData;
        /**
         * One runnable is reused for all frames; each new frame replaces the bytes it will send
         * next.
         */
        private PostRunable mPostRunable;
        private AlertDialog mCloseTipDialog;

        /**
         * Capture size in pixels: half the display, times the clamped scale, rounded down to
         * multiples of 4.
         */
        private int mWidth, mHeight;
        private float mScale;
        private boolean mCanShareWhenFinish;

        private int pixFmt = 10;
        private int ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO = 8;

        private VirtualDisplay mVirtualDisplay;
        private Bitmap mBitmap;
        /**
         * Request code sent with the screen-capture intent and matched in onActivityResult.
         */
        public static final int REQUEST_CODE_PROJECTION = 2;

        private static final int MSG_SCREEN_CAPTURE = 1;
        /**
         * The handler schedules the next tick, the single-thread executor runs captures one at a
         * time, and the cached pool runs the SDK push so it does not hold up capture.
         */
        private WeakHandler mHandler;
        private ExecutorService executor, cachedThreadPool;

        private Activity mActivity;

        /**
         * Stored only; it takes effect at the next initScreenHelper.
         */
        public void setScale(float scale) {
            this.mScale = scale;
        }

        public void setStreamIndex(int streamindex) {
            this.mStreamIndex = streamindex;
        }

        public void setCanShareWhenFinish(boolean canShareWhenFinish) {
            this.mCanShareWhenFinish = canShareWhenFinish;
        }

        /**
         * Example: on a 1080x2340 display with scale 1, the size is 540x1170, trimmed to 540x1168.
         * The SDK input format is set to that size before any frame is sent. The old virtual
         * display is released and the reader is replaced, so the next setUpVirtualDisplay binds to
         * a reader of the new size. The handler and pool are created only when missing, for
         * example after closeCapture has nulled them.
         */
        public void initScreenHelper(Activity activity) {
            this.mActivity = activity;
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            mWidth = wm.getDefaultDisplay().getWidth() / 2;
            mHeight = wm.getDefaultDisplay().getHeight() / 2;
            reSizeWithScale(mScale);
            AnyChatCoreSDK.getInstance(activity).SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
            AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mWidth, mHeight, 10, 0);
            releaseScreenVirtual();
            if (mImageReader != null) {
                mImageReader.close();
            }
            // RGBA_8888 with up to 5 buffered images; every acquired image must be closed, or the
            // reader runs out of buffers.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 5);
            mMediaManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            if(cachedThreadPool == null) {
                cachedThreadPool = Executors.newCachedThreadPool();
            }
        }

        /**
         * Three cases. A live projection only needs the display. A cached grant builds the
         * projection first. Otherwise the system permission screen is launched and false is
         * returned, so open does not start the loop yet.
         */
        private boolean startScreenCapture() {
            if (mMediaProjection != null) {
                setUpVirtualDisplay();
                return true;
            } else if (mResultCode != 0 && mResultData != null) {
                setUpMediaProjection();
                setUpVirtualDisplay();
                return true;
            } else {
                Log.e(TAG, "Screen Share Request confirm");
                AnyChatCoreSDK.Log("ScreenShare Request Confirm");
                mActivity.startActivityForResult(mMediaManager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
                return false;
            }
        }

        /**
         * Starts the polling loop only when capture could begin. The single-thread executor keeps
         * captures from overlapping.
         */
        public void open() {
            if(startScreenCapture()) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleCapture();
                    }
                });
            }
        }

        /**
         * Created only when none exists, so repeated opens reuse the display. Its frames land in
         * the current reader's surface at the computed size.
         */
        private void setUpVirtualDisplay() {
            if(mVirtualDisplay == null)
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("AnyChatScreenHelper", mWidth, mHeight, DisplayMetrics.DENSITY_DEFAULT,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        }

        /**
         * Created only once per grant, from the result code and intent cached in onActivityResult.
         */
        private void setUpMediaProjection() {
            if(mMediaProjection == null)
                mMediaProjection = mMediaManager.getMediaProjection(mResultCode, mResultData);
        }

        /**
         * One capture tick. Unless sharing after finish was requested, a finishing activity closes
         * everything and ends the loop. A null reader, meaning capture has been closed, also ends
         * it.
         */
        private void handleCapture() {
            if (!mCanShareWhenFinish && mActivity != null && mActivity.isFinishing()) {
                AnyChatCoreSDK.Log("ScreenShare close when finish");
                closeCapture();
                return;
            }
            if (mImageReader == null)
                return;
            // Takes only the newest queued frame and drops older ones, so a slow consumer skips
            // frames instead of falling behind.
            Image image = mImageReader.acquireLatestImage();
            if (image != null) {
                final int width = image.getWidth();
                final int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                if (planes == null) {
                    image.close();
                    return;
                }
                final ByteBuffer buffer = planes[0].getBuffer();   //buffer包含了屏幕图像数据
                if (buffer == null) {
                    image.close();
                    return;
                }
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be padded beyond width times 4 bytes. For example, width 540, pixel
                // stride 4 and row stride 2176 give a padding of 16 bytes. A temporary bitmap 544
                // pixels wide is filled, then cropped back to 540.
                int rowPadding = rowStride - pixelStride * width;

                mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                // copyPixelsFromBuffer needs the bitmap to match the buffer's padded row layout,
                // which is why the temporary bitmap is wider.
                mBitmap.copyPixelsFromBuffer(buffer);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
                // Closing the image returns its buffer to the reader; the pixels are already
                // copied into the bitmap.
                image.close();
                if (mBitmap != null) {
                    try {
                        // Sized to the bitmap's byte count (width x height x 4). The heap buffer's
                        // backing array becomes the frame sent to the SDK.
                        ByteBuffer mBuffer = ByteBuffer.allocate(mBitmap.getByteCount());
                        mBitmap.copyPixelsToBuffer(mBuffer);

                        if (!mBitmap.isRecycled()) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                        if (mBuffer != null) {
                            final byte[] data = mBuffer.array();
                            // An empty frame returns before the next tick is scheduled, so the
                            // loop stops there.
                            if (data == null || data.length == 0)
                                return;
                            if (mPostRunable == null)
                                mPostRunable = new PostRunable();
                            // If a previous frame's push has not started yet, its bytes are
                            // replaced, so only the latest frame is sent. run is synchronized, so
                            // pool threads running this shared instance take turns.
                            mPostRunable.setDatas(data);
                            if(cachedThreadPool != null)
                                cachedThreadPool.submit(mPostRunable);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "GetScreenShotEx:" + e.toString());
                    }
                }
            } else {
                // When no image is ready, capture is retried at once through open, which submits
                // another tick without the 300 ms delay.
                open();
                return;
            }
            if (mHandler != null) {
                // About 300 ms between ticks, plus the capture time itself, limits the rate to
                // roughly three frames per second.
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 300);
            }
        }

        /**
         * Caches the grant and restarts capture on approval. A denial or cancel of the projection
         * request shows a retry dialog and returns false.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (requestCode == REQUEST_CODE_PROJECTION) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    mResultCode = resultCode;
                    mResultData = intent;
                    open();
                    return true;
                } else {
                    showCloseTipDialog(mActivity);
                }
            }
            return false;
        }

        private void releaseScreenVirtual() {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        }

        /**
         * Tears down in a fixed order: dialog, reader, projection, display, bitmap, pending ticks,
         * executor, runnable, pool. The permission grant is kept. Because the reader and handler
         * end up null, initScreenHelper must run again before the next open. A tick that is
         * already running sees the null reader and returns.
         */
        public void closeCapture() {
            mCanShareWhenFinish = false;
            if (mCloseTipDialog != null) {
                if (mCloseTipDialog.isShowing())
                    mCloseTipDialog.dismiss();
                mCloseTipDialog = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (mHandler != null) {
                // Passing null removes every pending tick, so no capture is queued after close.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (executor != null) {
                // shutdown lets a running capture finish but accepts no new tasks.
                executor.shutdown();
                executor = null;
            }
            if (mPostRunable != null)
                mPostRunable = null;
            if (cachedThreadPool != null) {
                cachedThreadPool.shutdown();
                cachedThreadPool = null;
            }
        }

        /**
         * Runs on the handler's thread and only hands the capture back to the executor, keeping
         * the pixel work off that thread.
         */
        private void handMessage(Message message) {
            if (message.what == MSG_SCREEN_CAPTURE) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleCapture();
                    }
                });
            }
        }

        /**
         * The absolute value is taken and capped at 1, so the scale can only shrink the size. For
         * example, 540x1168 at 0.5 gives 270x584, then 268x584 after trimming to multiples of 4. A
         * scale of 0 yields a 0x0 size.
         */
        private void reSizeWithScale(float scale) {
            scale = Math.abs(scale);
            if (scale > 1) scale = 1;
            // The compound assignment truncates the float product back to an int.
            mWidth *= scale;
            mHeight *= scale;
            mWidth = mWidth - (mWidth % 4);
            mHeight = mHeight - (mHeight % 4);
        }


        /**
         * Builds the dialog once, in code: a message, a 3-pixel horizontal rule, then a row of two
         * equal buttons split by a 3-pixel vertical rule. Confirm dismisses it and calls open,
         * which requests permission again because no grant is cached. Cancel only dismisses it, so
         * capture stays off. The dialog cannot be dismissed by back or by touching outside it.
         * Nothing is shown for a null or finishing activity.
         */
        private void showCloseTipDialog(Activity activity) {
            if (activity == null || activity.isFinishing())
                return;

            if (mCloseTipDialog == null) {
                LinearLayout dialogBaseView = new LinearLayout(activity);
                LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialogBaseView.setLayoutParams(baseParams);
                dialogBaseView.setOrientation(LinearLayout.VERTICAL);
                dialogBaseView.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams dialogTipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView dialogTipView = new TextView(activity);
                dialogTipView.setText("权限被拒绝，是否重新开启？");
                dialogTipView.setPadding(0, 60, 0, 60);
                dialogTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dialogTipView.setTextColor(Color.parseColor("#333333"));
                dialogTipView.setGravity(Gravity.CENTER);
                dialogTipView.setLayoutParams(dialogTipParams);
                dialogBaseView.addView(dialogTipView);

                LinearLayout dialogLineHView = new LinearLayout(activity);
                LinearLayout.LayoutParams dialogLineHParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogLineHParams.height = 3;
                dialogLineHView.setLayoutParams(dialogLineHParams);
                dialogLineHView.setBackgroundColor(Color.parseColor("#dddddd"));
                dialogBaseView.addView(dialogLineHView);


                LinearLayout dialogTipBtnBaseView = new LinearLayout(activity);
                dialogTipBtnBaseView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialogBaseView.addView(dialogTipBtnBaseView);


                LinearLayout.LayoutParams dialogTipBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The shared params with weight 1 make both buttons take half of the row each.
                dialogTipBtnParams.weight = 1;
                TextView dialogCancelBtnView = new TextView(activity);
                dialogCancelBtnView.setText("取消");
                dialogCancelBtnView.setPadding(0, 30, 0, 30);
                dialogCancelBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dialogCancelBtnView.setTextColor(Color.parseColor("#333333"));
                dialogCancelBtnView.setGravity(Gravity.CENTER);
                dialogCancelBtnView.setLayoutParams(dialogTipBtnParams);
                dialogTipBtnBaseView.addView(dialogCancelBtnView);

                LinearLayout dialogLineVView = new LinearLayout(activity);
                LinearLayout.LayoutParams dialogLineVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialogLineVParams.width = 3;
                dialogLineVView.setLayoutParams(dialogLineVParams);
                dialogLineVView.setBackgroundColor(Color.parseColor("#dddddd"));
                dialogTipBtnBaseView.addView(dialogLineVView);

                TextView dialogConfirmBtnView = new TextView(activity);
                dialogConfirmBtnView.setText("确定");
                dialogConfirmBtnView.setPadding(0, 30, 0, 30);
                dialogConfirmBtnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dialogConfirmBtnView.setTextColor(Color.parseColor("#333333"));
                dialogConfirmBtnView.setGravity(Gravity.CENTER);
                dialogConfirmBtnView.setLayoutParams(dialogTipBtnParams);
                dialogTipBtnBaseView.addView(dialogConfirmBtnView);

                mCloseTipDialog = new AlertDialog.Builder(activity, 3).setView(dialogBaseView).create();
                mCloseTipDialog.setInverseBackgroundForced(true);
                mCloseTipDialog.setCancelable(false);
                mCloseTipDialog.setCanceledOnTouchOutside(false);

                dialogConfirmBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                        open();
                    }
                });
                dialogCancelBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseTipDialog.dismiss();
                        mCloseTipDialog = null;
                    }
                });
            }
            // A dialog that is already visible is cancelled and then shown again, so a single
            // instance is reused.
            if (mCloseTipDialog.isShowing())
                mCloseTipDialog.cancel();
            mCloseTipDialog.show();
        }

        /**
         * Pushes one stored frame into the SDK stream; the byte count must match the width and
         * height configured in initScreenHelper.
         */
        class PostRunable implements Runnable {
            private byte[] datas;

            private void setDatas(byte[] datas) {
                this.datas = datas;
            }

            @Override
            public synchronized void run() {
                if(datas == null || datas.length <= 0)
                    return;
                try {
                    AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length, 0, ANYCHAT_INPUTMEDIAFLAGS_OTHERVIDEO);
                } catch (Exception e) {
                    Log.e(TAG, "InputVideoDataExc ", e.fillInStackTrace());
                }
            }
        }

        /**
         * Holds the helper weakly, so queued messages do not keep it reachable. With no Looper
         * argument, it runs on the looper of the thread that created it.
         */
        private class WeakHandler extends Handler {
            private WeakReference<AnyChatScreenHelper> mWeakReference;

            private WeakHandler(AnyChatScreenHelper anyChatScreenHelper) {
                mWeakReference = new WeakReference<>(anyChatScreenHelper);
            }

            @Override
            public void handleMessage(Message message) {
                if (mWeakReference.get() == null)
                    return;
                mWeakReference.get().handMessage(message);
            }
        }

    }

    /**
     * Captures only this app's own windows, with no permission prompt. The calling order is
     * initScreenHelper, then open, with updateViewScreenShareInApp switching the activity while
     * capture runs and close stopping it. Each tick re-derives the output size and reconfigures
     * the SDK when that size changes.
     */
    class AnyChatScreenHelperInApp {
        private String TAG = "=== AnyChatScreenHelperInApp";
        /**
         * The size last given to SetInputVideoFormatEx; close sets it to 0, so the first frame
         * after reopening always reconfigures the SDK.
         */
        private int mInputWidth, mInputHeight;
        /**
         * Target output width; 0 means half the source width, and the height always follows the
         * source's aspect ratio.
         */
        private int mInputVideoWidth;
        /**
         * When false, only the activity's decor view is drawn; when true, every visible window
         * root, dialogs included, is drawn into one bitmap.
         */
        private boolean mIsContainOtherWindow = false;

        private WeakHandler mHandler;
        private int MSG_SCREEN_CAPTURE = 1;
        private int mStreamIndex = 1;
        private PostRunnable mPostRunnable;

        private int pixFmt = 10;
        private int AnyChatInputMediaFlagsOtherVideo = 8;
        private ExecutorService executor, cachedThreadPool;

        private Activity mActivity;

        public void setStreamIndex(int streamIndex) {
            this.mStreamIndex = streamIndex;
        }

        public void setVideoWidth(int width) {
            this.mInputVideoWidth = width;
        }

        /**
         * Stores the activity and mode, and creates the handler and pool only when close has
         * cleared them or none exist yet.
         */
        public void initScreenHelper(Activity activity, boolean isContainOtherWindow) {
            this.mActivity = activity;
            this.mIsContainOtherWindow = isContainOtherWindow;
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            if(cachedThreadPool == null) {
                cachedThreadPool = Executors.newCachedThreadPool();
            }
        }

        /**
         * Sets the stream info on every open, then queues the first screenshot. Later ticks are
         * chained through the handler.
         */
        public void open() {
            AnyChatCoreSDK.getInstance(null).SetUserStreamInfoInt(-1, mStreamIndex, 26, 1);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleScreenShot();
                }
            });
        }

        /**
         * The next tick captures the new activity. A different window size is picked up by the
         * size check in the capture methods.
         */
        public void updateViewScreenShareInApp(Activity activity) {
            this.mActivity = activity;
            AnyChatCoreSDK.Log("updateViewScreenShareInApp " + activity.getClass().getName());
        }

        /**
         * A null bitmap, from a finishing or background activity or a failed capture, sends
         * nothing but still schedules the next tick. The loop therefore keeps polling every 200 ms
         * until close.
         */
        private void handleScreenShot() {
            final Bitmap mBitmap;
            if (!mIsContainOtherWindow) {
                mBitmap = getScreenShotBitmap();
            } else {
                mBitmap = getMultiScreenShot();
            }
            if (mBitmap != null) {
                try {
                    ByteBuffer mBuffer = ByteBuffer.allocate(mBitmap.getByteCount());
                    mBitmap.copyPixelsToBuffer(mBuffer);
                    if (mBuffer != null) {
                        byte[] data = mBuffer.array();
                        if (data == null || data.length == 0)
                            return;
                        if (mPostRunnable == null)
                            mPostRunnable = new PostRunnable();
                        mPostRunnable.setDatas(data);
                        if(cachedThreadPool != null)
                            cachedThreadPool.submit(mPostRunnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_SCREEN_CAPTURE, 200);
            }
        }

        /**
         * Zeroing the size forces the SDK format to be reset on the next open. shutdownNow
         * interrupts a capture waiting on the UI thread; its InterruptedException is caught in the
         * capture method, which returns null.
         */
        public void close() {
	        mInputWidth = 0;
	        mInputHeight = 0;

	        if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            if (mPostRunnable != null) {
                mPostRunnable = null;
            }
            if (cachedThreadPool != null) {
                cachedThreadPool.shutdownNow();
                cachedThreadPool = null;
            }
        }

        /**
         * Example with width 380 and a 1080x2340 decor: the height is 380/1080*2340 = 823.3,
         * truncated to 823, then trimmed to 820. The bitmap is scaled by 380/1080 and 820/2340.
         * With width 0, the half size 540x1170 becomes 540x1168. Returns null when the activity is
         * finishing, is not the top task activity, or the capture fails.
         */
        private Bitmap getScreenShotBitmap() {
            if (mActivity == null || mActivity.isFinishing())
                return null;
            if (!isForeground(mActivity, mActivity.getClass().getName()))
                return null;

            Bitmap bitmap = null;
            try {
                View rootView = mActivity.getWindow().getDecorView();
                bitmap = captureDecorViewOnUiThread(mActivity, rootView);
                if (bitmap != null) {
                    int currentWidth = bitmap.getWidth();
                    int currentHeight = bitmap.getHeight();

                    int targetWidth = 0;
                    int targetHeight = 0;
                    if (mInputVideoWidth > 0) {
                        targetWidth = mInputVideoWidth;
                        targetHeight = (int) ((float) mInputVideoWidth / currentWidth * currentHeight);
                    } else {
                        targetWidth = currentWidth / 2;
                        targetHeight = currentHeight / 2;
                    }

                    // Trimming both sides whenever either is off gives the same result as trimming
                    // each side on its own, since an aligned side loses nothing.
                    if (targetWidth % 4 != 0 || targetHeight % 4 != 0) {
                        targetWidth = targetWidth - targetWidth % 4;
                        targetHeight = targetHeight - targetHeight % 4;
                    }

                    // The SDK is reconfigured only when the size changes, for example after
                    // rotation or a switch to an activity of a different size.
                    if (mInputWidth != targetWidth || mInputHeight != targetHeight) {
                        mInputWidth = targetWidth;
                        mInputHeight = targetHeight;
                        AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mInputWidth, mInputHeight, 10, 0);
                        AnyChatCoreSDK.Log("ScreenShareInAppReSet inputWidth:" + mInputWidth + " inputHeight:" + mInputHeight);
                    }
                    float scaleWidth = ((float) mInputWidth) / currentWidth;
                    float scaleHeight = ((float) mInputHeight) / currentHeight;

                    Matrix mMat = new Matrix();
                    mMat.postScale(scaleWidth, scaleHeight);
                    // Filtered scaling to about the target size; the source bitmap is not recycled
                    // here.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, currentWidth, currentHeight, mMat, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG + " GetScreenShotEx:", e.toString());
            }
            return bitmap;
        }

        /**
         * Views must be drawn on the UI thread, so the draw is posted there and the calling worker
         * waits on the latch. The drawing cache is copied because it is destroyed right afterward.
         * Returns null if no cache was built or drawing threw an exception.
         */
        private Bitmap captureDecorViewOnUiThread(Activity activity, final View rootView) throws InterruptedException {
            final AtomicReference<Bitmap> result = new AtomicReference<>();
            final CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rootView.setDrawingCacheEnabled(true);
                        rootView.buildDrawingCache();
                        Bitmap cache = rootView.getDrawingCache();
                        if (cache != null)
                            result.set(cache.copy(Bitmap.Config.ARGB_8888, false));
                        rootView.destroyDrawingCache();
                        rootView.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        Log.d(TAG + " GetScreenShotEx:", e.toString());
                    } finally {
                        latch.countDown();
                    }
                }
            });
            latch.await();
            return result.get();
        }

        /**
         * Same sizing rules as getScreenShotBitmap, but over all window roots. A failure surfaces
         * as an UnableToTakeScreenshotException, is caught here, and yields null.
         */
        private Bitmap getMultiScreenShot() {
            if (mActivity == null || mActivity.isFinishing())
                return null;
            if (!isForeground(mActivity, mActivity.getClass().getName()))
                return null;

            Bitmap bitmap = null;
            try {
                bitmap = AnyChatScreenShotUtils.takeScreenshotBitmap(mActivity);
                if (bitmap != null) {
                    int currentWidth = bitmap.getWidth();
                    int currentHeight = bitmap.getHeight();

                    int targetWidth = 0;
                    int targetHeight = 0;
                    if (mInputVideoWidth > 0) {
                        targetWidth = mInputVideoWidth;
                        targetHeight = (int) ((float) mInputVideoWidth / currentWidth * currentHeight);
                    } else {
                        targetWidth = currentWidth / 2;
                        targetHeight = currentHeight / 2;
                    }

                    if (targetWidth % 4 != 0 || targetHeight % 4 != 0) {
                        targetWidth = targetWidth - targetWidth % 4;
                        targetHeight = targetHeight - targetHeight % 4;
                    }
                    if (mInputWidth != targetWidth || mInputHeight != targetHeight) {
                        mInputWidth = targetWidth;
                        mInputHeight = targetHeight;
                        AnyChatCoreSDK.SetInputVideoFormatEx(mStreamIndex, 0, pixFmt, mInputWidth, mInputHeight, 10, 0);
                        AnyChatCoreSDK.Log("ScreenShareInAppReSet inputWidth:" + mInputWidth + " inputHeight:" + mInputHeight);
                    }
                    float scaleWidth = ((float) mInputWidth) / currentWidth;
                    float scaleHeight = ((float) mInputHeight) / currentHeight;

                    Matrix mMat = new Matrix();
                    mMat.postScale(scaleWidth, scaleHeight);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, currentWidth, currentHeight, mMat, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG + " GetMulScreenShotExc:", e.toString());
            }
            return bitmap;
        }

        private void handMessage(Message message) {
            if (message.what == MSG_SCREEN_CAPTURE) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleScreenShot();
                    }
                });
            }
        }

        /**
         * Compares the class name of the top activity in the first running task with the given
         * name, so any instance of the same activity class counts. A null context, an empty name
         * or any exception returns false.
         */
        private boolean isForeground(Context context, String clsass) {
            try {
                if (context == null || TextUtils.isEmpty(clsass))
                    return false;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                if (taskInfos != null && taskInfos.size() > 0) {
                    if (clsass.equals(taskInfos.get(0).topActivity.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Foreground Exc " + e.toString());
            }
            return false;
        }

        /**
         * Sends the stored frame to the SDK; the executors only ever reuse one instance, and run
         * is synchronized so overlapping pool threads take turns.
         */
        class PostRunnable implements Runnable {
            private byte[] datas;

            private void setDatas(byte[] datas) {
                this.datas = datas;
            }

            @Override
            public synchronized void run() {
                if (datas == null || datas.length <= 0)
                    return;
                try {
                    AnyChatCoreSDK.InputVideoDataEx(mStreamIndex, datas, datas.length, 0, AnyChatInputMediaFlagsOtherVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "InputVideoDataExc:" + e.toString());
                }
            }
        }

        /**
         * Weak holder, as in the system helper, forwarding capture ticks to handMessage on the
         * creating thread's looper.
         */
        private class WeakHandler extends Handler {
            private WeakReference<AnyChatScreenHelperInApp> mWeakReference;

            private WeakHandler(AnyChatScreenHelperInApp anyChatScreenHelperInApp) {
                mWeakReference = new WeakReference<>(anyChatScreenHelperInApp);
            }

            @Override
            public void handleMessage(Message message) {
                if (mWeakReference.get() == null)
                    return;
                mWeakReference.get().handMessage(message);
            }
        }

    }


    /**
     * Composites every visible window root known to the process's global window manager into one
     * bitmap. The roots are read through reflection on framework fields, aligned to a shared
     * top-left origin, reordered so each activity draws before its dialogs, and drawn on the UI
     * thread.
     */
    public static final class AnyChatScreenShotUtils {
        private static final String TAG = "AnyChatScreenShotUtils";

        /**
         * Writes the composite as a PNG. The bitmap is recycled in finally whether or not the
         * write succeeded, and any failure is rethrown as UnableToTakeScreenshotException.
         */
        public void takeScreenshot(final Activity activity, File toFile) {
            if (activity == null)
                throw new IllegalArgumentException("Parameter activity cannot be null.");
            if (toFile == null)
                throw new IllegalArgumentException("Parameter toFile cannot be null.");
            Bitmap bitmap = null;
            try {
                bitmap = takeBitmapUnchecked(activity);
                writeBitmap(bitmap, toFile);
            } catch (Exception e) {
                String message = "Unable to take screenshot to file " + toFile.getAbsolutePath() + " of activity " + activity.getClass().getName();
                Log.d(TAG, message, e);
                throw new UnableToTakeScreenshotException(message, e);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            Log.d(TAG, "Screenshot captured to " + toFile.getAbsolutePath());
        }

        /**
         * The caller owns and must recycle the returned bitmap. Any failure, including a
         * reflection miss, is wrapped in UnableToTakeScreenshotException.
         */
        public static Bitmap takeScreenshotBitmap(final Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("Parameter activity cannot be null.");
            }
            try {
                return takeBitmapUnchecked(activity);
            } catch (Exception e) {
                String message = "Unable to take screenshot to bitmap of activity " + activity.getClass().getName();
                Log.d(TAG, message, e);
                throw new UnableToTakeScreenshotException(message, e);
            }
        }


        /**
         * The canvas size is the largest right and bottom among the frames, which have already
         * been shifted so the smallest left and top are 0. For example, an activity at
         * (0,0,1080,2340) and a dialog at (90,800,990,1400) give a 1080x2340 bitmap. Having no
         * visible roots throws.
         */
        private static Bitmap takeBitmapUnchecked(final Activity activity) throws InterruptedException {
            List<ViewRootData> viewRoots = getRootViews(activity);
            if (viewRoots.isEmpty()) {
                throw new UnableToTakeScreenshotException("Unable to capture any view data in " + activity);
            }
            int totalWidth = Integer.MIN_VALUE;
            int totalHeight = Integer.MIN_VALUE;
            for (ViewRootData viewRoot : viewRoots) {
                if (viewRoot._winFrame.right > totalWidth) {
                    totalWidth = viewRoot._winFrame.right;
                }
                if (viewRoot._winFrame.bottom > totalHeight) {
                    totalHeight = viewRoot._winFrame.bottom;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);

            // On the main thread the roots are drawn directly; elsewhere the draw is posted to the
            // UI thread and the caller blocks until it finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                drawRootsToBitmap(viewRoots, bitmap);
            } else {
                drawRootsToBitmapOtherThread(activity, viewRoots, bitmap);
            }
            return bitmap;
        }

        /**
         * Waits on the latch for the UI thread's draw. An exception thrown there is carried back
         * and rethrown on the calling thread.
         */
        private static void drawRootsToBitmapOtherThread(Activity activity, final List<ViewRootData> viewRoots, final Bitmap bitmap) throws InterruptedException {
            final AtomicReference<Exception> errorInMainThread = new AtomicReference<>();
            final CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        drawRootsToBitmap(viewRoots, bitmap);
                    } catch (Exception e) {
                        errorInMainThread.set(e);
                    } finally {
                        latch.countDown();
                    }
                }
            });
            latch.await();
            Exception error = errorInMainThread.get();
            if (error != null) {
                throw new UnableToTakeScreenshotException(error);
            }
        }

        /**
         * Roots are drawn in list order, so later windows paint over earlier ones.
         */
        private static void drawRootsToBitmap(List<ViewRootData> viewRoots, Bitmap bitmap) {
            for (ViewRootData viewRoot : viewRoots) {
                drawRootToBitmap(viewRoot, bitmap);
            }
        }

        /**
         * A root that dims behind it first darkens everything drawn so far, before the root itself
         * is drawn. For example, a dimAmount of 0.6 gives a black fill with alpha 153. The canvas
         * is then translated to the root's frame origin.
         */
        private static void drawRootToBitmap(ViewRootData viewRoot, Bitmap bitmap) {
            if ((viewRoot._layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                Canvas backgroundCanvas = new Canvas(bitmap);
                int alpha = (int) (255 * viewRoot._layoutParams.dimAmount);
                backgroundCanvas.drawARGB(alpha, 0, 0, 0);
            }
            Canvas canvas = new Canvas(bitmap);

            canvas.translate(viewRoot._winFrame.left, viewRoot._winFrame.top);

            viewRoot._view.draw(canvas);
        }

        /**
         * The stream is closed in finally whether or not compress succeeds.
         */
        private void writeBitmap(Bitmap bitmap, File toFile) throws IOException {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(toFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } finally {
                closeQuietly(bos);
            }
        }

        /**
         * A failed close is ignored so it cannot hide the outcome of the write.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }

        /*
         * This is the workaround. You can find listing of all available root views in
         * WindowManagerGlobal.
         * This method reads 2 fields: listing of roots and list of layout params. We need both.
         */
        static List<ViewRootData> getRootViews(Activity activity) {
            // Below JELLY_BEAN_MR1 the global manager is read from "mWindowManager", and otherwise
            // from "mGlobal". The "mRoots" and "mParams" collections are parallel, with the same
            // index giving a root and its layout params. A missing field becomes
            // UnableToTakeScreenshotException.
            final Object globalWindowManager;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                globalWindowManager = getFieldValue("mWindowManager", activity.getWindowManager());
            } else {
                globalWindowManager = getFieldValue("mGlobal", activity.getWindowManager());
            }
            Object rootObjects = getFieldValue("mRoots", globalWindowManager);
            Object paramsObject = getFieldValue("mParams", globalWindowManager);

            final Object[] roots;
            final LayoutParams[] params;
            // From KitKat on, both collections are Lists, converted to arrays so viewRootData
            // handles every level in the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                List<Object> rootObjectsTmp = (List<Object>) rootObjects;
                roots = rootObjectsTmp.toArray();

                List<LayoutParams> paramsTmp = (List<LayoutParams>) paramsObject;
                params = paramsTmp.toArray(new LayoutParams[paramsTmp.size()]);
            } else {
                roots = (Object[]) rootObjects;
                params = (LayoutParams[]) paramsObject;
            }
            // An empty result is returned as is; takeBitmapUnchecked then throws.
            List<ViewRootData> viewRootsData = viewRootData(roots, params);
            if (viewRootsData.isEmpty()) {
                return Collections.emptyList();
            }

            offsetRootsTopLeft(viewRootsData);

            ensureDialogsAreAfterItsParentActivities(viewRootsData);

            return viewRootsData;
        }

        /**
         * The index into roots also indexes params, so each root keeps its own layout params even
         * when null or hidden roots are skipped. Each frame is the view's on-screen position plus
         * its width and height.
         */
        private static List<ViewRootData> viewRootData(Object[] roots, LayoutParams[] params) {
            List<ViewRootData> viewRootsData = new ArrayList<>();
            for (int i = 0; i < roots.length; i++) {
                View view = (View) getFieldValue("mView", roots[i]);
                if (view == null) {
                    Log.d(TAG, "null View stored as root in Global window manager, skipping");
                    continue;
                }
                if (!view.isShown()) {
                    continue;
                }
                // get view location on screen
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                int left = location[0];
                int top = location[1];
                Rect winFrame = new Rect(
                        left,
                        top,
                        left + view.getWidth(),
                        top + view.getHeight()
                );
                viewRootsData.add(new ViewRootData(view, winFrame, params[i]));
            }
            return viewRootsData;
        }

        /**
         * Shifts every frame by the smallest left and top. For example, roots at tops 63 and 500
         * move to 0 and 437, so the bitmap starts at the content's top-left corner.
         */
        private static void offsetRootsTopLeft(List<ViewRootData> viewRootsData) {
            int topOffset = Integer.MAX_VALUE;
            int leftOffset = Integer.MAX_VALUE;
            for (ViewRootData rootData : viewRootsData) {
                if (rootData._winFrame.top < topOffset) {
                    topOffset = rootData._winFrame.top;
                }
                if (rootData._winFrame.left < leftOffset) {
                    leftOffset = rootData._winFrame.left;
                }
            }
            for (ViewRootData rootData : viewRootsData) {
                // Offsets the Rect in place, so the ViewRootData frames themselves change.
                rootData._winFrame.offset(-leftOffset, -topOffset);
            }
        }

        /**
         * For each TYPE_APPLICATION root, the first later TYPE_BASE_APPLICATION root with the same
         * window token is moved to index i, just ahead of it, so it is drawn underneath. For
         * example, [dialog, activity] becomes [activity, dialog]. A TYPE_APPLICATION root with a
         * null token stops the whole pass.
         */
        private static void ensureDialogsAreAfterItsParentActivities(List<ViewRootData> viewRootsData) {
            if (viewRootsData.size() <= 1) {
                return;
            }

            for (int i = 0; i < viewRootsData.size() - 1; i++) {
                ViewRootData dialogRoot = viewRootsData.get(i);

                if (!dialogRoot.isDialogType()) {
                    continue;
                }
                if (dialogRoot.getWindowToken() == null) {
                    return;
                }

                for (int j = i + 1; j < viewRootsData.size(); j++) {
                    ViewRootData laterRoot = viewRootsData.get(j);
                    if (!laterRoot.isActivityType()) {
                        continue;
                    }
                    if (laterRoot.getWindowToken() == dialogRoot.getWindowToken()) {
                        // let's place activity root right before its dialog
                        viewRootsData.remove(laterRoot);
                        viewRootsData.add(i, laterRoot);
                        break;
                    }
                }
            }
        }

        /**
         * One window root: its view, its frame in bitmap coordinates and its window layout params.
         */
        static class ViewRootData {

            final View _view;
            /**
             * Mutable through offset even though the reference is final.
             */
            private final Rect _winFrame;
            private final LayoutParams _layoutParams;

            ViewRootData(View view, Rect winFrame, LayoutParams layoutParams) {
                _view = view;
                _winFrame = winFrame;
                _layoutParams = layoutParams;
            }

            /**
             * True when the window type is TYPE_APPLICATION.
             */
            boolean isDialogType() {
                return _layoutParams.type == LayoutParams.TYPE_APPLICATION;
            }

            /**
             * True when the window type is TYPE_BASE_APPLICATION.
             */
            boolean isActivityType() {
                return _layoutParams.type == LayoutParams.TYPE_BASE_APPLICATION;
            }

            /**
             * The layout params' token, used to pair a window with the root that shares it.
             */
            IBinder getWindowToken() {
                return _layoutParams.token;
            }

            Context context() {
                return _view.getContext();
            }
        }

        /**
         * Turns any reflection failure, including a null target, into the unchecked screenshot
         * exception.
         */
        private static Object getFieldValue(String fieldName, Object target) {
            try {
                return getFieldValueUnchecked(fieldName, target);
            } catch (Exception e) {
                throw new UnableToTakeScreenshotException(e);
            }
        }

        /**
         * setAccessible lets private framework fields be read.
         */
        private static Object getFieldValueUnchecked(String fieldName, Object target) throws NoSuchFieldException, IllegalAccessException {
            Field field = findField(fieldName, target.getClass());
            field.setAccessible(true);
            return field.get(target);
        }

        /**
         * Walks up the class chain, stopping before Object, and checks declared fields of any
         * visibility. The match in the most derived class wins.
         */
        private static Field findField(String fieldName, Class clazz) throws NoSuchFieldException {
            Class iterateClass = clazz;
            while (iterateClass != Object.class) {
                Field[] declaredFields = iterateClass.getDeclaredFields();
                for (Field field : declaredFields) {
                    if (fieldName.equals(field.getName())) {
                        return field;
                    }
                }
                iterateClass = iterateClass.getSuperclass();
            }
            throw new NoSuchFieldException("Field " + fieldName + " not found for class " + clazz);
        }

        /**
         * Private constructor; outside this class only the static members can be used.
         */
        private AnyChatScreenShotUtils() {
        }

        /**
         * Unchecked, so the reflection and drawing failures above need no throws clauses.
         */
        public static class UnableToTakeScreenshotException extends RuntimeException {

            private UnableToTakeScreenshotException(String details) {
                super(details);
            }

            private UnableToTakeScreenshotException(String details, Exception e) {
                super(details, extractException(e));
            }

            private UnableToTakeScreenshotException(Exception e) {
                super(extractException(e));
            }

            /**
             * When wrapping another UnableToTakeScreenshotException, its cause is taken instead of
             * the exception itself, so the same type is not nested.
             */
            private static Throwable extractException(Exception e) {
                if (e instanceof UnableToTakeScreenshotException) {
                    return e.getCause();
                }
                return e;
            }

        }
    }

}
