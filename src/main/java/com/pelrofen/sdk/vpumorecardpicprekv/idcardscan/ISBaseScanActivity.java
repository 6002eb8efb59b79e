/*
 * Runs a portrait, full-screen camera scanner for cards. It opens a back camera, picks the preview
 * size closest in shape to the view, and draws a dimmed overlay around a framed target rectangle.
 * onPreviewFrame copies each one-shot NV21 frame into the shared previewData buffer under the
 * activity's lock, and the first frame starts DetectThread and a repeating autofocus message.
 * DetectThread maps the target rectangle into preview pixels and calls detectBorder. When at least
 * three corners fall within tolerance it calls recognizeCard, then re-arms the one-shot callback,
 * so frames arrive at the pace of detection. onResume opens and wires the camera, onPause releases
 * it, and intent extras read in onCreate set tips, buttons, orientation mode and tolerance.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.idcardscan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

public class ISBaseScanActivity extends Activity implements PreviewCallback {
    private final String TAG = "ISCardScanActivity";

    /**
     * Passed to setCardType; only TYPE_BANKCARD (0) switches addTipsView to the fixed bank card
     * prompt.
     */
    public final int TYPE_BANKCARD = 0;
    public final int TYPE_IDCARD = 1;
    
    public boolean mDebugMode = false;

    // 身份证小框模式
    public boolean mSmallCardRectMode = false;
    /**
     * Set at the very end of addTipsView so repeat calls return early; it stays false when that
     * method returns before reaching its end.
     */
    public boolean mHasAddTips = false;
    
    public RelativeLayout mRootView;
    public TextView tips;

    /**
     * Tracks whether the torch is on; the flash button handlers flip it and choose the icon from
     * it.
     */
    public boolean isFlight = false;

    /**
     * Corner tolerance in preview pixels used by DetectThread. Being static, a value from
     * EXTRA_DEFAULT_CARD_VALID_RANGE carries over to later instances in the same process.
     */
    private static int DEFAULT_CARD_VALID_RANGE = 300;

    private CameraPreview mPreview;
    public Camera mCamera;
    public int numberOfCameras;
    public int cameraCurrentlyLocked;

    // The first rear facing camera
    public int defaultCameraId;

    /**
     * True once onResume has run; surfaceDestroyed resets it, so onResume restarts the preview by
     * hand only when the surface survived the pause.
     */
    public boolean mNeedInitCameraInResume = false;
    
    /**
     * Preview frame size from the camera parameters, written by onPreviewFrame on every frame and
     * read once by DetectThread when it starts.
     */
    public int previewWidth;
    public int previewHeight;

    public final static String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";
    public final static String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
    
    /**
     * Intent extra keys; onCreate reads the orientation, colors, tips, close flag, font size and
     * color, valid range and all-screen keys.
     */
    public final static String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    public final static String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    public final static String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    public final static String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    public final static String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
    public final static String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
    public final static String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";
    public final static String EXTRA_DEFAULT_CARD_VALID_RANGE = "EXTRA_DEFAULT_CARD_VALID_RANGE";
    public final static String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
    public final static String EXTRA_KEY_BOOL_SUPPORT_PAD_UI = "EXTRA_KEY_BOOL_SUPPORT_PAD_UI";
    public final static String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";
    public final static String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    
    /**
     * Drives a repeating autofocus on the main thread: message 100 triggers autoFocus and
     * reschedules itself every 2000 ms while mCamera is non-null, so once onPause nulls mCamera
     * the next message ends the loop.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                try {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCamera != null) {
                    mHandler.sendEmptyMessageDelayed(100, 2000);
                }
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Asks the camera for exactly one more frame to onPreviewFrame. DetectThread calls this after
     * each pass, so frames are delivered only as fast as detection consumes them; it does nothing
     * once onPause has cleared mCamera.
     */
    private void resumePreviewCallback() {
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the flash off only when the camera reports flash modes, is not already off and
     * lists FLASH_MODE_OFF; a null camera, null parameters or a null mode list make it a no-op.
     */
    public static void turnLightOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            } else {
                LogUtils.log("turnLightOff", "FLASH_MODE_OFF not supported");
            }
        }
    }

    /**
     * Same checks as turnLightOff but for torch mode; when torch is not listed it returns silently
     * without logging.
     */
    public static void turnLightOn(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Border detection hook called by DetectThread with an NV21 frame and the target edges. A
     * non-null result must hold four x,y pairs (8 ints), which run rotates into preview
     * coordinates; the null returned here is treated by run as no card found.
     */
    public int[] detectBorder(byte[] data, int width, int height, int top, int right, int botton, int left) {
        return null;
    }

    /**
     * Recognition hook called once corners match. run stops on a positive return and maps -1, -2
     * and -3 to tip texts; the 0 returned here leaves the tips unchanged and the loop running.
     */
    public int recognizeCard(byte[] data, int width, int height) {
        return 0;
    }

    /**
     * Stacks a SurfaceView, a text view showing the chosen preview size and the overlay in one
     * group, and acts as the surface callback that configures and starts the camera preview.
     */
    public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
        public SurfaceView surfaceView = null;
        public SurfaceHolder surfaceHolder = null;
        public Size previewSize = null;
        public List<Size> supportedPreviewSizes = null;
        /**
         * Set by onResume and cleared by onPause before release, so the surface callbacks skip a
         * released camera.
         */
        public Camera camera = null;
        public OverlayView overlay = null;
        public TextView previewInfoView = null;

        public CameraPreview(Context context) {
            super(context);
            surfaceView = new SurfaceView(context);
            addView(surfaceView);
            previewInfoView = new TextView(context);
            addView(previewInfoView);
            overlay = new OverlayView(context);
            addView(overlay);
            surfaceHolder = surfaceView.getHolder();
            // Registers for surface lifecycle callbacks; the camera is attached in surfaceCreated
            // and started in surfaceChanged.
            surfaceHolder.addCallback(this);
        }

        @Override
        public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
            if (arg0 && getChildCount() > 0) {
                final View child = getChildAt(0);

                final int width = arg3 - arg1;
                final int height = arg4 - arg2;

                // These locals equal the view size, so the first test is false and the else branch
                // runs: scaledChildHeight = height * width / width = height, placing the surface
                // and overlay over the full area.
                int previewWidth = width;
                int previewHeight = height;
                if (width * height > previewWidth * previewHeight) {
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                    overlay.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                } else {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
                    overlay.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
                }
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes whatever size the parent allows, then, once onResume has supplied
            // supportedPreviewSizes, chooses previewSize for surfaceChanged.
            final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

            setMeasuredDimension(width, height);

            if (supportedPreviewSizes != null) {
                // Ratios are long side over short side, so a portrait view and a landscape sensor
                // size compare directly; a 1080x1920 view gives 1.778, the same as 1280x720.
                float vRadio;
                if (width > height) {
                    vRadio = (float) width / height;
                } else {
                    vRadio = (float) height / width;
                }

                int previewResolution = width * height;
                LogUtils.log("Preview", "view width: " + width + ", height: " + height + ", radio:" + vRadio
                        + ", resolution:" + previewResolution);

                // Sizes below a third of the view's pixel area are skipped: for a 1080x1920 view
                // the target is 691,200, so 640x480 (307,200) is excluded while 1280x720 (921,600)
                // qualifies.
                int targetResolution = previewResolution / 3;
                float distortion = 0f;
                Size bestPreviewResolution = null;
                Size maxResolutionSize = null;
                for (Size size : supportedPreviewSizes) {
                    float pRadio;
                    if (size.width > size.height) {
                        pRadio = (float) size.width / size.height;
                    } else {
                        pRadio = (float) size.height / size.width;
                    }

                    // previewResolution is reused here to hold each candidate's pixel count
                    // instead of the view area.
                    previewResolution = size.width * size.height;
                    LogUtils.log("Preview", "preview width:" + size.width + ", height:" + size.height + ", ratio:"
                            + pRadio + ", resolution:" + previewResolution);
                    if (previewResolution >= targetResolution) {
                        float tmpDistortion = Math.abs(vRadio - pRadio);
                        LogUtils.log("Preview", "distortion rate: " + tmpDistortion);
                        if (bestPreviewResolution != null) {
                            // The smallest ratio difference wins; on an exact tie the larger size
                            // wins, so with 1280x720 and 1920x1080 both at distortion 0 the latter
                            // is kept.
                            if (tmpDistortion < distortion) {
                                bestPreviewResolution = size;
                                distortion = tmpDistortion;
                            } else if (tmpDistortion == distortion) {
                                if (previewResolution > (bestPreviewResolution.width * bestPreviewResolution.height)) {
                                    bestPreviewResolution = size;
                                }
                            }
                        } else {
                            bestPreviewResolution = size;
                            distortion = tmpDistortion;
                        }
                    }
                    // The largest size overall is tracked regardless of the target, for the
                    // fallback below.
                    if ((maxResolutionSize == null)
                            || (previewResolution > (maxResolutionSize.width * maxResolutionSize.height))) {
                        maxResolutionSize = size;
                    }
                }

                // When every size is below the target area, the largest supported size is used
                // instead.
                if (bestPreviewResolution == null) {
                    LogUtils.log("Preview", "Don't find compatible, use max.");
                    bestPreviewResolution = maxResolutionSize;
                }
                LogUtils.log("Preview", "selected preview size, width: " + bestPreviewResolution.width + ", height: "
                        + bestPreviewResolution.height);
                previewSize = bestPreviewResolution;
            }
        }

        /**
         * Applies previewSize, NV21 format and a picture size, then starts the preview.
         * previewSize must already have been chosen by onMeasure; the size arguments are not read,
         * so onResume can call this by hand.
         */
        public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
            if (camera != null) {
                Parameters parameters = camera.getParameters();
                // rotate captured picture by 90 degrees
                parameters.setRotation(90);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                // NV21 is the layout that yuv2rgba and the width*height*3/2 buffer in
                // onPreviewFrame expect.
                parameters.setPreviewFormat(ImageFormat.NV21);

                requestLayout();

                previewInfoView.setText("preview：" + previewSize.width + "," + previewSize.height);

                // 选择最接近400万像素的拍照尺寸
                List<Size> list = parameters.getSupportedPictureSizes();
                // Keeps the picture size whose pixel count is nearest 4,000,000; for example
                // 2048x1536 (off by 854,272) beats 2592x1944 (off by 1,038,848). The strict
                // comparison keeps the first of equal candidates.
                Size picSize = null;
                int preDevalue = Integer.MAX_VALUE;
                for (Size size : list) {
                    int devalue = Math.abs(size.width * size.height - 2000 * 2000);
                    if (devalue < preDevalue) {
                        preDevalue = devalue;
                        picSize = size;
                    }
                }
                if (picSize != null) {
                    parameters.setPictureSize(picSize.width, picSize.height);
                }

                // start preview with new settings
                camera.setParameters(parameters);
                camera.startPreview();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, tell the camera where to draw.
            try {
                if (camera != null) {
                    camera.setPreviewDisplay(holder);
                }
            } catch (Exception e) {
                // A failure to attach the display shows a non-cancelable dialog that finishes the
                // activity when confirmed.
                showFailedDialogAndFinish();
                LogUtils.log("Preview", "IOException caused by setPreviewDisplay()", e);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so stop the preview.
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the flag makes the next onResume wait for the system's surfaceCreated and
            // surfaceChanged instead of invoking them itself.
            mNeedInitCameraInResume = false;
        }

    }

    /**
     * Dims everything outside clipRect and draws four corner brackets whose color follows matched;
     * DetectThread reads clipRect as the target area.
     */
    public class OverlayView extends View {
        public Path clipPath = new Path();
        public RectF clipRect = new RectF();
        /**
         * Set in the constructor to 4 dp in pixels; at density 3 this is 12 px.
         */
        public float strokeWidth = 0;
        public float cornerLength = 80;
        public Paint paint = null;
        public boolean matched = false;
        /**
         * Bracket colors for the unmatched and matched states, chosen in onDraw from matched.
         */
        public int normalColor = 0xff01d2ff;
        public int matchColor = 0xff2a7df3;

        public OverlayView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(0xffff0000);
            strokeWidth = 4 * getResources().getDisplayMetrics().density;
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The DIFFERENCE clip excludes clipPath, so the translucent black fills only the area
            // outside the target; restore drops the clip before the brackets are drawn.
            canvas.save();
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xaa000000);
            canvas.drawRoundRect(clipRect, 0, 0, paint);
            canvas.restore();

            if (matched) {
                paint.setColor(matchColor);
            } else {
                paint.setColor(normalColor);
            }

            // Each corner is two strokes of cornerLength, shifted by half the stroke width so the
            // stroke's outer edge lies on clipRect; with a 12 px stroke the shift is 6 px.
            float length = cornerLength;
            float strokeWidth = this.strokeWidth;
            paint.setStrokeWidth(strokeWidth);

            // left top conner
            canvas.drawLine(clipRect.left, clipRect.top + strokeWidth / 2, clipRect.left + length + strokeWidth / 2,
                    clipRect.top + strokeWidth / 2, paint);
            canvas.drawLine(clipRect.left + strokeWidth / 2, clipRect.top + strokeWidth / 2, clipRect.left + strokeWidth / 2,
                    clipRect.top + length + strokeWidth / 2, paint);

            // right top conner
            canvas.drawLine(clipRect.right - length - strokeWidth / 2, clipRect.top + strokeWidth / 2,
                    clipRect.right, clipRect.top + strokeWidth / 2, paint);
            canvas.drawLine(clipRect.right - strokeWidth / 2, clipRect.top + strokeWidth / 2, clipRect.right - strokeWidth / 2,
                    clipRect.top + length + strokeWidth / 2, paint);

            // right bottom conner
            canvas.drawLine(clipRect.right - length - strokeWidth / 2, clipRect.bottom - strokeWidth / 2,
                    clipRect.right, clipRect.bottom - strokeWidth / 2, paint);
            canvas.drawLine(clipRect.right - strokeWidth / 2, clipRect.bottom - length - strokeWidth / 2,
                    clipRect.right - strokeWidth / 2, clipRect.bottom - strokeWidth / 2, paint);

            // left bottom conner
            canvas.drawLine(clipRect.left, clipRect.bottom - strokeWidth / 2,
                    clipRect.left + length + strokeWidth / 2, clipRect.bottom - strokeWidth / 2, paint);
            canvas.drawLine(clipRect.left + strokeWidth / 2, clipRect.bottom - length - strokeWidth / 2,
                    clipRect.left + strokeWidth / 2, clipRect.bottom - strokeWidth / 2, paint);
        }

        /**
         * Recomputes the target when the size changes, with 12.5% side margins and a width/height
         * ratio of 0.618. For 1080x1920: left 135, right 945, height 810/0.618 = 1310.7, top
         * 304.7, bottom 1615.3, within the 1728 limit (90% of 1920).
         */
        @Override
        public void onSizeChanged(int arg0, int arg1, int arg2, int arg3) {
            super.onSizeChanged(arg0, arg1, arg2, arg3);

            // 区域宽度
            int areaWidth = getWidth();
            // 区域高度
            float areaHeight = getHeight();

            // 框的最大高度，上下各留5%
            float maxHeight = areaHeight - areaHeight * 0.05f * 2;

            // 左右各留12.5%，按0.618的宽高比计算上下位置
            float layoutLeft = areaWidth * 0.125f;
            float layoutRight = areaWidth - layoutLeft;
            float layoutTop = (areaHeight - (layoutRight - layoutLeft) / 0.618f) / 2;
            float layoutBottom = areaHeight - layoutTop;

            // 超出最大高度时，以高度为准重新计算宽度
            if (layoutBottom - layoutTop > maxHeight) {
                // When the limit is exceeded the height becomes 90% of the view and the width
                // follows: for 1080x1200, 1310.7 exceeds 1080, so top 60, bottom 1140, width
                // 1080*0.618 = 667.4 and left 206.3.
                layoutTop = (areaHeight - maxHeight) / 2;
                layoutBottom = areaHeight - layoutTop;
                layoutLeft = (areaWidth - (layoutBottom - layoutTop) * 0.618f) / 2;
                layoutRight = areaWidth - layoutLeft;
            }

            int xOffset = 0;
            int yOffset = 0;
            xOffset = Math.abs(xOffset) > layoutLeft ? (int) layoutLeft : xOffset;
            yOffset = Math.abs(yOffset) > layoutTop ? (int) layoutTop : yOffset;

            layoutLeft += xOffset;
            layoutRight += xOffset;
            layoutTop += yOffset;
            layoutBottom += yOffset;
            LogUtils.log(TAG, "clip range, left: " + layoutLeft + ", top: " + layoutTop + ", right: " + layoutRight + ", bottom: " + layoutBottom);

            RectF rect = new RectF(layoutLeft, layoutTop, layoutRight, layoutBottom);
            // clipPath is rebuilt from the same rectangle so onDraw's clip and DetectThread's
            // mapped area describe one region.
            clipPath.reset();
            clipRect.set(rect);
            clipPath.addRoundRect(clipRect, 0, 0, Path.Direction.CW);
        }
    }

    /**
     * Returns false for a null list; otherwise membership by equals.
     */
    public boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Encodes the NV21 frame to JPEG at quality 80 and decodes it to a Bitmap. With corners it
     * crops their bounding box and rotates it by rotate degrees, plus 90 more in small-card mode;
     * any exception yields null.
     */
    public Bitmap yuv2rgba(byte[] data, int width, int height, int[] corner, int rotate) {
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
            Bitmap bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

            if(corner==null){
                return bmp;
            }
            
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            if (mSmallCardRectMode) {
                matrix.postRotate(90);
            }
            
            // Corners are four x,y pairs and the crop is their bounding box: for (100,50),
            // (500,60), (510,300), (90,290) it spans x 90..510 and y 50..300, a 420x250 region.
            int minX = Integer.MAX_VALUE;
            int maxX = 0;
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            for (int i = 0; i < 4; ++i) {
                if (minX > corner[i * 2]) {
                    minX = corner[i * 2];
                }
                if (maxX < corner[i * 2]) {
                    maxX = corner[i * 2];
                }

                if (minY > corner[i * 2 + 1]) {
                    minY = corner[i * 2 + 1];
                }
                if (maxY < corner[i * 2 + 1]) {
                    maxY = corner[i * 2 + 1];
                }
            }
            // createBitmap applies the rotation to the cropped region; the full-frame bitmap is
            // recycled right after, so only the returned one may be used.
            Bitmap bmp2 = Bitmap.createBitmap(bmp, minX, minY, maxX - minX, maxY - minY, matrix, false);
            bmp.recycle();
            return bmp2;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Background loop that turns the shared frame buffer into border checks and recognition
     * attempts; onPreviewFrame starts one instance on the first frame.
     */
    public class DetectThread extends Thread {
        /**
         * Copies of the activity's preview size taken at the start of run, so the mapping stays
         * fixed for the thread's life.
         */
        public int previewWidth;
        public int previewHeight;

        public DetectThread() {
            new ArrayBlockingQueue<int[]>(1);
        }

        /**
         * Detection loop. It maps the on-screen overlay rectangle into preview pixel coordinates,
         * then repeatedly runs detectBorder on the latest frame. When the corners line up with the
         * frame it calls recognizeCard, and it stops when that returns a positive result. The loop
         * waits for no signal of its own. It copies whatever previewData holds and re-arms the
         * one-shot callback after each pass.
         */
        public void run() {
            try {
                previewHeight = ISBaseScanActivity.this.previewHeight;
                previewWidth = ISBaseScanActivity.this.previewWidth;

                RectF rectf = mPreview.overlay.clipRect;
                LogUtils.log(TAG, "clip in view range: " + rectf.toShortString());
                // View x is scaled by the preview height and view y by the preview width, since
                // the two are at 90 degrees: a 1280x720 preview in a 1080x1920 view gives 720/1080
                // = 0.667 for both.
                float scaleX = previewHeight * 1.0f / mPreview.getWidth();
                float scaleY = previewWidth * 1.0f / mPreview.getHeight();
                LogUtils.log(TAG, "preview relative view scale: [" + scaleX + ", " + scaleY + "]");

                // clip区域是根据预览区域计算的
                float clipLeft = rectf.left * scaleX;
                float clipRight = rectf.right * scaleX;
                float clipTop = rectf.top * scaleY;
                float clipBottom = rectf.bottom * scaleY;
                LogUtils.log(TAG, "clip in view range: [" + clipLeft + ", " + clipTop + ", " + clipRight + ", " + clipBottom + "]");

                float clipWidth = (clipRight - clipLeft);
                float clipHeight = (clipBottom - clipTop);
                // 真实预览区域的比例
                float previewRatio = clipHeight / clipWidth;
                // 预览区域的比例
                float clipRatio = rectf.height() / rectf.width();

                float validRecognizeWidthRange;
                float validRecognizeHeightRange;
                // Extra slack goes to the axis where the mapped rectangle is relatively wider or
                // taller than the on-screen one. With equal scales both ranges equal
                // DEFAULT_CARD_VALID_RANGE; with clipWidth 600, clipHeight 900 and clipRatio 1.6,
                // previewRatio is 1.5 and the width range is 300 + (600 - 562.5)/2 = 318.75.
                if (clipRatio > previewRatio) {
                    validRecognizeWidthRange = DEFAULT_CARD_VALID_RANGE + ((clipWidth - clipHeight / clipRatio) / 2);
                    validRecognizeHeightRange = DEFAULT_CARD_VALID_RANGE;
                } else {
                    validRecognizeWidthRange = DEFAULT_CARD_VALID_RANGE;
                    validRecognizeHeightRange = DEFAULT_CARD_VALID_RANGE + ((clipHeight - clipWidth * clipRatio) / 2);
                }
                LogUtils.log(TAG, "clip in view ratio: " + clipRatio + ", preview ratio: " + previewRatio
                        + "\ncard valid recognize range: [" + validRecognizeWidthRange + ", " + validRecognizeHeightRange + "]");
                // Private copy for this thread, allocated on the first pass with the shared
                // buffer's length.
                byte[] frameData = null;
                for (;;) {
                    byte[] previewData = ISBaseScanActivity.this.previewData;
                    // A one-byte buffer acts as a stop sentinel. After onDestroy sets previewData
                    // to null, reading its length throws and the catch below ends the thread.
                    if (previewData.length == 1) {
                        break;
                    }
                    // Locks the same monitor as onPreviewFrame so the copy does not interleave
                    // with a frame being written.
                    synchronized (ISBaseScanActivity.this) {
                        if (frameData == null) {
                            frameData = new byte[previewData.length];
                        }
                        System.arraycopy(previewData, 0, frameData, 0, frameData.length);
                    }
                    // Right and left are measured back from previewHeight: for a clip from 90 to
                    // 630 in a 720-high preview, right is 720 - 630 = 90 and left is 720 - 90 =
                    // 630.
                    int top = (int) clipTop;
                    int right = (int) (previewHeight - clipRight);
                    int bottom = (int) clipBottom;
                    int left = (int) (previewHeight - clipLeft);
                    
                    int[] output = detectBorder(frameData, previewWidth, previewHeight, top, right, bottom, left);
                    
                    if (output != null) {
                        // 检测结果旋转90度转换到预览坐标
                        for (int i = 0; i < 4; i++) {
                            // Each point (x, y) becomes (previewHeight - y, x); with previewHeight
                            // 720, (100, 200) becomes (520, 100), the frame isMatch compares
                            // against.
                            int x = output[i * 2];
                            int y = output[i * 2 + 1];
                            output[i * 2] = previewHeight - y;
                            output[i * 2 + 1] = x;
                        }
                        
                        boolean match = isMatch(clipLeft, clipTop, clipRight, clipBottom, validRecognizeWidthRange, validRecognizeHeightRange, output);
                        
                        // matched is written from this thread; postInvalidate schedules the redraw
                        // on the UI thread.
                        mPreview.overlay.matched = match;
                        mPreview.overlay.postInvalidate();

                        if (match) {
                            // Recognition runs on the same frame copy that matched, not on a newer
                            // frame.
                            int result = recognizeCard(frameData, previewWidth, previewHeight);

                            // A positive result ends the thread before resumePreviewCallback, so
                            // it requests no further frames.
                            if (result > 0) {
                                return;
                            }

                            // 显示提示信息
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (tips != null) {
                                        if (result == -1) {
                                            tips.setText("注意：请将身份证正面放入预览框");
                                        } else if (result == -2) {
                                            tips.setText("注意：请将身份证反面放入预览框");
                                        } else if (result == -3){
                                            tips.setText(mTips);
                                        }
                                    }
                                }
                            });
                        }

                    } else {
                        // No detection clears the highlight.
                        mPreview.overlay.matched = false;
                        mPreview.overlay.postInvalidate();
                    }
                    // Re-arms the one-shot callback so onPreviewFrame refreshes previewData for a
                    // later pass.
                    resumePreviewCallback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Counts corners whose x and y both lie strictly within the tolerance of the matching clip
         * corner; output indices 6-7, 0-1, 2-3 and 4-5 are compared with top-left, top-right,
         * bottom-right and bottom-left. Three or four hits count as a match.
         */
        public boolean isMatch(float clipLeft, float clipTop, float clipRight, float clipBottom, float validRecognizeWidthRange, float validRecognizeHeightRange, int[] output) {
            int match = 0;
            // 左上角
            if (Math.abs(clipLeft - output[6]) < validRecognizeWidthRange && Math.abs(clipTop - output[7]) < validRecognizeHeightRange) {
                match++;
            }
            // 右上角
            if (Math.abs(clipRight - output[0]) < validRecognizeWidthRange && Math.abs(clipTop - output[1]) < validRecognizeHeightRange) {
                match++;
            }
            // 右下角
            if (Math.abs(clipRight - output[2]) < validRecognizeWidthRange && Math.abs(clipBottom - output[3]) < validRecognizeHeightRange) {
                match++;
            }
            // 左下角
            if (Math.abs(clipLeft - output[4]) < validRecognizeWidthRange && Math.abs(clipBottom - output[5]) < validRecognizeHeightRange) {
                match++;
            }
            LogUtils.log(TAG, "isMatch, clip in preview range: [" + clipLeft + ", " + clipTop + ", " + clipRight + ", " + clipBottom + "]" +
                    "\nvalid recognize range: [" + validRecognizeWidthRange + ", " + validRecognizeHeightRange + "]" +
                    "\nobject in preview coordinate: " + Arrays.toString(output) +
                    "\nmatch num: " + match);

            // matchCount is incremented before the test, so the first frame with three or more
            // corners already returns true; any frame with fewer resets it to 0.
            if (match > 2) {
                matchCount++;
                if (matchCount >= 1) {
                    return true;
                }
            } else {
                matchCount = 0;
            }
            return false;
        }

        /**
         * Counter of consecutive matching frames, used only from this thread.
         */
        public int matchCount = 0;
    }

    /**
     * Shared NV21 buffer written by onPreviewFrame and copied by DetectThread, both under the
     * activity's lock; allocated once on the first frame at width*height*3/2 bytes (1,382,400 for
     * 1280x720).
     */
    public byte[] previewData = null;

    /**
     * Caller's tip text from EXTRA_KEY_TIPS; null when that extra is absent.
     */
    private String mTips = null;

    /**
     * Passed to setTextSize, so scaled pixels; onCreate defaults it to 16.
     */
    private int tipFontSize;
    private int tipFontColor = 0xffffffff;

    /**
     * Builds the tip text and, when mShowClose is set, close and flash buttons on mRootView.
     * onCreate must have set mRootView and read the extras first.
     */
    public void addTipsView() {
        if (mHasAddTips) {
            return;
        }

        tips = new TextView(this);
        tips.setTextSize(tipFontSize);
        tips.setTextColor(tipFontColor);

        // 银行卡显示固定提示，否则显示传入的提示
        if (mPreviewForBankCard) {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().startsWith("zh")) {
                tips.setText("请将卡片放于框内");
            } else {
                tips.setText("Please put card to this box.");
            }
        } else {
            tips.setText(mTips);
        }
        
        final ImageView closeImageView;
        final ImageView flashView;

        RelativeLayout.LayoutParams tipParams = null;
        RelativeLayout.LayoutParams closeParams = null;
        RelativeLayout.LayoutParams flashParams = null;

        closeImageView = new ImageView(this);
        flashView = new ImageView(this);
        
        // Outside small-card mode the views are rotated 90 degrees to read sideways on the
        // portrait screen; View.setRotation needs Honeycomb, so older versions take the upright
        // layout.
        if (!mSmallCardRectMode && VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            int screenWiedth = getResources().getDisplayMetrics().widthPixels;
            float density = getResources().getDisplayMetrics().density;

            tipParams = new RelativeLayout.LayoutParams(screenWiedth, -2);
            // The tip box spans the screen width before rotation; a right margin of 20 dp minus
            // half the width pulls its center toward the right edge, e.g. 60 - 540 = -480 px on a
            // 1080 px screen at density 3.
            tipParams.rightMargin = (int) (20 * density) - screenWiedth / 2;
            tips.setRotation(90);
            tips.setGravity(Gravity.CENTER);
            tipParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            mRootView.addView(tips, tipParams);

            if (mShowClose) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null, options);
                    if (bitmap == null) {
                        // Returning here leaves the close and flash buttons unadded and
                        // mHasAddTips false.
                        return;
                    }
                    closeImageView.setImageBitmap(bitmap);
                    closeParams = new RelativeLayout.LayoutParams(-2, -2);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

                    LogUtils.log("density", "" + density);
                    LogUtils.log("width", "" + screenWiedth);

                    closeParams.rightMargin = (int) (20 * density);
                    closeParams.bottomMargin = (int) (30 * density);
                    closeImageView.setFocusableInTouchMode(false);
                    closeImageView.setRotation(90);

                    closeImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.log("closeImageViewonClick", "onClick");
                            // In this layout close defers to closePreviewUI, which does nothing in
                            // this class.
                            closePreviewUI();
                        }
                    });

                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inSampleSize = 1;
                    Bitmap b1 = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null, options1);
                    Bitmap b2 = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, options1);
                    // Final copies let the click listener swap between the on and off icons.
                    final Bitmap b11 = b1;
                    final Bitmap b22 = b2;
                    if (b11 == null) {
                        return;
                    }
                    if (b22 == null) {
                        return;
                    }

                    // The off icon is shown first, matching isFlight starting false.
                    flashView.setImageBitmap(b22);
                    flashParams = new RelativeLayout.LayoutParams(-2, -2);
                    flashParams.addRule(RelativeLayout.ALIGN_TOP, -1);
                    flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

                    LogUtils.log("density", "" + density);
                    LogUtils.log("width", "" + screenWiedth);

                    flashParams.rightMargin = (int) (20 * density);
                    flashParams.topMargin = (int) (30 * density);
                    flashView.setFocusableInTouchMode(false);
                    flashView.setRotation(90);
                    flashView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Each tap flips torch, icon and isFlight together.
                            if(isFlight){
                                flashView.setImageBitmap(b22);
                                turnLightOff(mCamera);
                                isFlight = false;
                            }
                            else{
                                flashView.setImageBitmap(b11);
                                turnLightOn(mCamera);
                                isFlight = true;
                            }

                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        } else {
            float density = getResources().getDisplayMetrics().density;

            // Upright layout: tip centered across the top with a fixed 100 px top margin, close at
            // top-left, flash at top-right.
            tipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tipParams.topMargin = 100;
            tips.setGravity(Gravity.CENTER);
            tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mRootView.addView(tips, tipParams);

            if (mShowClose) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // Here a missing close icon does not stop the setup, unlike the rotated
                    // branch.
                    closeImageView.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null,
                            options));
                    closeParams = new RelativeLayout.LayoutParams(-2, -2);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    
                    closeParams.leftMargin = (int) (20 * density);
                    closeParams.topMargin = (int) (30 * density);
                    closeImageView.setFocusableInTouchMode(false);

                    closeImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.log("closeImageViewonClick", "onClick");
                            // Here close cancels and finishes directly instead of calling
                            // closePreviewUI.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inSampleSize = 1;
                    Bitmap b1 = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null, options1);
                    Bitmap b2 = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, options1);
                    final Bitmap b11 = b1;
                    final Bitmap b22 = b2;
                    
                    if (b11 == null) {
                        return;
                    }
                    if (b22 == null) {
                        return;
                    }

                    flashView.setImageBitmap(b22);
                    flashParams = new RelativeLayout.LayoutParams(-2, -2);
                    flashParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    flashParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

                    flashParams.rightMargin = (int) (20 * density);
                    flashParams.topMargin = (int) (30 * density);
                    flashView.setFocusableInTouchMode(false);

                    flashView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if(isFlight){
                                flashView.setImageBitmap(b22);
                                turnLightOff(mCamera);
                                isFlight = false;
                            }
                            else{
                                flashView.setImageBitmap(b11);
                                turnLightOn(mCamera);
                                isFlight = true;
                            }

                        }
                    });
                } catch (IOException e) {
                    // After an IOException only the params assigned before it are non-null, so
                    // only those buttons are added below.
                    e.printStackTrace();
                }
            }
            
        }
        
        // Buttons are added after the tip, so they draw above it, and only when their params were
        // set.
        if (mShowClose) {
            if (closeParams != null) {
                mRootView.addView(closeImageView, closeParams);
            }
            if (flashParams != null) {
                mRootView.addView(flashView, flashParams);
            }
        }
        mHasAddTips = true;
    }
    
    private boolean mPreviewForBankCard = false;
    
    /**
     * Any value other than TYPE_BANKCARD (0) selects the caller's tip text; it takes effect on the
     * next addTipsView.
     */
    public void setCardType(int type) {
        if (type == TYPE_BANKCARD) {
            mPreviewForBankCard = true;
        } else {
            mPreviewForBankCard = false;
        }
    }

    /**
     * 关闭预览界面，默认不实现。
     */
    public void closePreviewUI() {
        
    }

    /**
     * Nulling previewData lets a running detection loop end on its next buffer read; removing
     * message 100 stops the autofocus loop.
     */
    public void onDestroy() {
        mDetectThread = null;
        previewData = null;
        mHandler.removeMessages(100);
        super.onDestroy();
    }

    /**
     * Window features must be requested before content is set, so requestWindowFeature comes
     * before super.onCreate and setContentView.
     */
    public void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LogUtils.log("ISBaseScanActivity", "coming no set requestWindowFeature");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕不锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            // From API 19, immersive sticky mode hides the status and navigation bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        }

        Intent intentThis = getIntent();
        String orientation = ORIENTATION_HORIZONTAL; // 默认为横向
        if (intentThis != null) {
            // getStringExtra returns null when the extra is absent, and the null check below then
            // leaves horizontal mode in place.
            orientation = intentThis.getStringExtra(EXTRA_KEY_ORIENTATION);

            mColorMatch = intentThis.getIntExtra(EXTRA_KEY_COLOR_MATCH, 0xffffffff);
            mColorNormal = intentThis.getIntExtra(EXTRA_KEY_COLOR_NORMAL, 0xff00ff00);
            mTips = intentThis.getStringExtra(EXTRA_KEY_TIPS);
            mShowClose = intentThis.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);

            tipFontSize = intentThis.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 16);
            tipFontColor = intentThis.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipFontColor);
            tipFontColor = intentThis.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipFontColor);
            // Overwrites the static tolerance for this instance and later ones in the process.
            DEFAULT_CARD_VALID_RANGE = intentThis.getIntExtra(EXTRA_DEFAULT_CARD_VALID_RANGE, DEFAULT_CARD_VALID_RANGE);

            mBoolSupportPad = intentThis.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);
        }
        if (orientation != null) {
            // Vertical mode keeps the tips upright and adds 90 degrees of rotation in yuv2rgba.
            if (orientation.equals(ISBaseScanActivity.ORIENTATION_VERTICAL)) {
                mSmallCardRectMode = true;
            }
        }
        // The preview fills the layout; its surface callbacks begin once setContentView attaches
        // it.
        mPreview = new CameraPreview(this);

        final float scale = getResources().getDisplayMetrics().density;
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xaa666666);
        LayoutParams smallParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addView(mPreview, smallParams);

        LayoutParams bottomtipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomtipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomtipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomtipParams.bottomMargin = (int) (50 * scale);
        setContentView(layout);
        LogUtils.log("ISBaseScanActivity", "coming setContentView");

        mRootView = layout;

        numberOfCameras = Camera.getNumberOfCameras();

        // Find the ID of the default camera
        CameraInfo cameraInfo = new CameraInfo();
        // On Samsung the loop keeps scanning past a back camera unless its id is 0, so it ends
        // with id 0 or the last back camera; elsewhere the first back camera wins. Cameras whose
        // info cannot be read are skipped, and with no back camera the id stays 0.
        for (int i = 0; i < numberOfCameras; i++) {
            LogUtils.log("Camera index", "" + i);
            try {
                Camera.getCameraInfo(i, cameraInfo);
                String bd = Build.BRAND.toLowerCase();
                LogUtils.log("Build.BRAND", bd);
                if ("samsung".equals(bd)) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        LogUtils.log("Camera defaultCameraId", "" + i);
                        defaultCameraId = i;
                        if (defaultCameraId == 0) {
                            break;
                        }
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        LogUtils.log("Camera defaultCameraId", "" + i);
                        defaultCameraId = i;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Tapping the preview triggers a one-off autofocus besides the handler's periodic one.
        mPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean mShowClose = false;
    private boolean mBoolSupportPad = false;

    /**
     * Clears mCamera first so the autofocus handler and resumePreviewCallback stop using it, then
     * detaches the frame callback and the preview's reference before release.
     */
    public void onPause() {
        super.onPause();

        if (mCamera != null) {
            Camera tmp = mCamera;
            mCamera = null;

            try {
                tmp.setOneShotPreviewCallback(null);
                mPreview.camera = null;
                tmp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int mColorNormal = 0xff2a7df3;
    private int mColorMatch = 0xff01d2ff;

    /**
     * Handles each one-shot frame: reads the size from the camera, copies width*height*3/2 bytes
     * into previewData under the lock, and on the first frame starts DetectThread and the
     * autofocus loop after 100 ms.
     */
    public void onPreviewFrame(byte[] data, Camera arg1) {
        Camera.Size size = arg1.getParameters().getPreviewSize();
        LogUtils.log(TAG, "onPreviewFrame, size w: " + size.width + ", h: " + size.height + ", data len: " + data.length);
        this.previewWidth = size.width;
        this.previewHeight = size.height;
        synchronized (this) {
            if (previewData == null) {
                previewData = new byte[previewWidth * previewHeight * 3 / 2];
            }
            // The copy length comes from the current size, while the buffer was sized by the first
            // frame, so later frames must keep that size.
            System.arraycopy(data, 0, previewData, 0, previewWidth * previewHeight * 3 / 2);
        }
        if (mDetectThread == null) {
            mDetectThread = new DetectThread();
            mDetectThread.start();
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Create an instance of Camera
        try {
            mCamera = Camera.open(defaultCameraId);
            updatePreviewUI(mRootView, mCamera);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            showFailedDialogAndFinish();
            return;
        }
        cameraCurrentlyLocked = defaultCameraId;
        mPreview.camera = mCamera;
        if (mCamera != null) {
            mPreview.supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mPreview.requestLayout();
        }

        setDisplayOrientation();

        try {
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is false on the first resume and after surfaceDestroyed, and then the system's
        // surface callbacks start the preview; an existing detection thread only needs the
        // autofocus loop rescheduled.
        if (mNeedInitCameraInResume) {
            // 重新回到前台时surface仍存在，需手动重新开始预览
            mPreview.surfaceCreated(mPreview.surfaceHolder);
            mPreview.surfaceChanged(mPreview.surfaceHolder, 0, mPreview.surfaceView.getWidth(),
                    mPreview.surfaceView.getHeight());
            mHandler.sendEmptyMessageDelayed(100, 100);
        } else if (mDetectThread != null) {
            mHandler.removeMessages(100);
            mHandler.sendEmptyMessageDelayed(100, 100);
        }

        // Later resumes assume the surface survived unless surfaceDestroyed clears this first.
        mNeedInitCameraInResume = true;
    }
    
    /**
     * Hook given the root layout and the newly opened camera; empty here.
     */
    public void updatePreviewUI(RelativeLayout previewBase, Camera camera) {
        
    }

    /**
     * Non-null once the first frame has started detection; onDestroy clears it.
     */
    public DetectThread mDetectThread = null;
    
    /**
     * Rotation is (sensor orientation - display rotation + 360) % 360: a sensor at 90 on a display
     * at 0 gives 90, and at 270 gives (90 - 270 + 360) % 360 = 180. Needs mCamera already opened.
     */
    public void setDisplayOrientation() {
        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(defaultCameraId, cameraInfo);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
            default : {
                break;
            }
        }
        
        int rotation;
        rotation = (cameraInfo.orientation - degrees + 360) % 360;
        try {
            mCamera.setDisplayOrientation(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog with a message chosen by locale whose OK button finishes the
     * activity; used when the camera cannot be opened or attached.
     */
    public void showFailedDialogAndFinish(){
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage(Locale.getDefault().getLanguage().startsWith("zh")?"无法连接到相机,请检查权限设置":
                                "Fail to connect to camera service, Please check system permission setting.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dlg.show();
    }
}
