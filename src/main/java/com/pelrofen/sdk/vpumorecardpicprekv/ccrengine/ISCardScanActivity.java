/*
 * Runs the bank-card scan screen on top of ISBaseScanActivity. onCreate reads the intent options
 * and initialises CCREngine in a background task, detectBorder stores the latest card border, and
 * recognizeCard runs recognition on each frame it is given. On success it beeps, optionally writes
 * JPEG files to paths taken from the intent, then either returns the ResultData as the activity
 * result or passes it to a listener. The listener and its four flags are static, shared by every
 * instance, and must be set through setListener before the callbacks fire. Close, error and
 * success fall back to setResult and finish when the listener is null or its flag is off.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.ccrengine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.FileOutputStream;

public class ISCardScanActivity extends ISBaseScanActivity {

    /**
     * Static, so these persist after this activity finishes and apply to later scans until
     * setListener is called again.
     */
    private static boolean bUseCloseCallBack;
    private static boolean bUseErrorCallBack;
    private static boolean bUseSuccessCallBack;
    private static boolean bUseUpdateUiCallBack;
    public static OnCardResultListener listenerStatic;
    public static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";
    public static final String EXTRA_KEY_TIME = "EXTRA_KEY_TIME";
    public static final String EXTRA_KEY_RESULT_DATA_NEW = "EXTRA_KEY_RESULT_DATA_NEW";


    // 银行支持项
    public static final String EXTRA_KEY_GET_NUMBER_IMG = "EXTRA_KEY_GET_NUMBER_IMG";
    /**
     * Output file paths taken from the intent; the matching fields below hold them.
     */
    public static final String EXTRA_KEY_GET_TRIMED_IMG = "EXTRA_KEY_GET_TRIMED_IMG";
    public static final String EXTRA_KEY_GET_ORIGINAL_IMG = "EXTRA_KEY_GET_ORIGINAL_IMG";

    public static final String EXTRA_KEY_BOOL_FLAG_SECURE = "EXTRA_KEY_BOOL_FLAG_SECURE";

    /**
     * A null or empty path skips writing that image.
     */
    public String needNumberImg = null;
    public String needTrimedImg = null;
    public String needOriginalImg = null;

    /**
     * Starts as eight zeros; detectBorder overwrites it when the engine returns a border and
     * leaves the previous values when it returns null.
     */
    public int[] border = new int[8];

    public CCREngine mCCREngine;
    public ToneGenerator tone;
    private boolean data_new = false;

    /**
     * Replaces the listener and all four flags in one call; a null listener makes close, error and
     * success end the activity with a result.
     */
    public static void setListener(OnCardResultListener listenerStatic, boolean bUseCloseCallBack, boolean bUseErrorCallBack, boolean bUseSuccessCallBack, boolean bUseUpdateUiCallBack) {
        ISCardScanActivity.listenerStatic = listenerStatic;
        ISCardScanActivity.bUseCloseCallBack = bUseCloseCallBack;
        ISCardScanActivity.bUseErrorCallBack = bUseErrorCallBack;
        ISCardScanActivity.bUseUpdateUiCallBack = bUseUpdateUiCallBack;
        ISCardScanActivity.bUseSuccessCallBack = bUseSuccessCallBack;
    }

    public interface OnCardResultListener {
        void closePreviewCallBack(Activity ISCardScanActivity);

        void resultErrorCallBack(int errorCode, Activity ISCardScanActivity);

        void resultSuccessCallback(CCREngine.ResultData resultData, Activity ISCardScanActivity, long time);

        void updatePreviewUICallBack(Activity activity, RelativeLayout relativeLayout, Camera camera);
    }


    /**
     * With no listener, or with the close flag off, the activity ends with RESULT_CANCELED and no
     * data. Otherwise the listener receives this activity, and this method does not finish it.
     */
    @Override
    public void closePreviewUI() {
        if (listenerStatic == null || !bUseCloseCallBack) {
            setResult(Activity.RESULT_CANCELED);
            ISCardScanActivity.this.finish();
        } else {
            listenerStatic.closePreviewCallBack(ISCardScanActivity.this);

        }
    }

    /**
     * When the engine returns a non-null array, it must hold at least eight values, which are
     * copied into border so recognizeCard can crop with them later.
     */
    @Override
    public int[] detectBorder(byte[] imgBuffer, int iImgWidth, int iImgHeight,
                              int iImgTop, int iImgLeft, int iImgWidth1, int iImgHeight1) {
        int[] tLData = mCCREngine.detectBorder(imgBuffer, iImgWidth, iImgHeight, iImgTop, iImgLeft, iImgWidth1, iImgHeight1);

        if (tLData != null) {
            for (int i = 0; i < 8; i++) {
                border[i] = tLData[i];
            }
        }
        return tLData;
    }

    /**
     * Puts the error code under EXTRA_KEY_RESULT_ERROR_CODE with RESULT_CANCELED; on the listener
     * path the activity is left running.
     */
    public void errorPreviewUI(int resultCode, Activity ISCardScanActivity) {
        if (listenerStatic == null || !bUseErrorCallBack) {
            Intent data = new Intent();
            data.putExtra(EXTRA_KEY_RESULT_ERROR_CODE, resultCode);
            setResult(Activity.RESULT_CANCELED, data);
            ISCardScanActivity.this.finish();
        } else {
            listenerStatic.resultErrorCallBack(resultCode, ISCardScanActivity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCardType(0);
        mCCREngine = new CCREngine();
        Intent intent = this.getIntent();
        boolean bFlagSecure = intent.getBooleanExtra(EXTRA_KEY_BOOL_FLAG_SECURE, false);
        if (bFlagSecure) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        needNumberImg = intent.getStringExtra(EXTRA_KEY_GET_NUMBER_IMG);
        needTrimedImg = intent.getStringExtra(EXTRA_KEY_GET_TRIMED_IMG);
        needOriginalImg = intent.getStringExtra(EXTRA_KEY_GET_ORIGINAL_IMG);
        data_new = intent.getBooleanExtra(EXTRA_KEY_RESULT_DATA_NEW, false);
        final String app_key = intent.getStringExtra("EXTRA_KEY_APP_KEY");
        // init runs off the main thread. onPostExecute checks its result back on the main thread,
        // where any non-zero code ends the scan through errorPreviewUI.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            public Integer doInBackground(Void... params) {
                return mCCREngine.init(getApplicationContext(), app_key);
            }

            @Override
            public void onPostExecute(Integer result) {
                if (result != 0) {
                    errorPreviewUI(result, ISCardScanActivity.this);
                }
            }
        }.execute();

    }

    @Override
    public void onDestroy() {
        // tone is created only on the first accepted frame in recognizeCard, so it may still be
        // null here.
        if (tone != null) {
            tone.release();
        }
        super.onDestroy();
    }

    /**
     * Returns 0 when the engine rejects the frame, and the result code otherwise, which setData
     * makes 1 for an accepted card.
     */
    @Override
    public int recognizeCard(byte[] imgBuffer, int iImgWidth, int iImgHeight) {
        long start = System.currentTimeMillis();
        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.bank_card);
        // The app's files directory is passed as the bank icon directory, and data_new decides
        // whether the raw JSON is kept.
        CCREngine.ResultData result = mCCREngine.recognize(imgBuffer, iImgWidth, iImgHeight, getFilesDir().getAbsolutePath(), data_new);
        long second = System.currentTimeMillis();
        if (result == null) return 0;

        LogUtils.log("result code", result.getCode() + needOriginalImg + needTrimedImg);

        if (result.getCode() > 0) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            }
            // Plays a beep at volume 100, the maximum, on the music stream for each accepted
            // frame.
            tone.startTone(ToneGenerator.TONE_PROP_BEEP);

            /* 保存image */
            if (!TextUtils.isEmpty(needOriginalImg)) {
                try {
                    // Treats the frame buffer as NV21 and compresses the whole frame at JPEG
                    // quality 80.
                    YuvImage yuvimage = new YuvImage(imgBuffer, ImageFormat.NV21,
                            iImgWidth, iImgHeight, null);
                    FileOutputStream outStream = new FileOutputStream(needOriginalImg);
                    yuvimage.compressToJpeg(new Rect(0, 0, iImgWidth, iImgHeight), 80, outStream);
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 切边
            if (!TextUtils.isEmpty(needTrimedImg) && border != null) {
                try {
                    // Crops with the border from the latest detectBorder call and the angle from
                    // the result; a file is written only when a bitmap comes back.
                    Bitmap bitmap = mCCREngine.ProcessImage(imgBuffer, iImgWidth, iImgHeight, border, result.getRotateAngle(), false);
                    if (bitmap != null) {
                        FileOutputStream outStream = new FileOutputStream(needTrimedImg);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                        outStream.close();
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 卡号
            if (!TextUtils.isEmpty(needNumberImg)) {
                try {

                    // getCardNumPos is null unless a rectangle was set on the result, since
                    // setData does not fill it.
                    Bitmap bitmap = mCCREngine.ProcessImage(imgBuffer, iImgWidth, iImgHeight, result.getCardNumPos(), result.getRotateAngle());
                    if (bitmap != null) {
                        FileOutputStream outStream = new FileOutputStream(needNumberImg);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                        outStream.close();
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The time passed on is twice the measured recognition time, so 150 ms becomes 300;
            // the listener path receives the start timestamp instead.
            successPreviewUI(result, (second - start) * 2, null, ISCardScanActivity.this, start);

        }
        return result.getCode();
    }

    /**
     * Acts only when both the listener and the update flag are set, handing it the preview layout
     * and camera; otherwise nothing happens.
     */
    @Override
    public void updatePreviewUI(RelativeLayout previewRelativeLayout, Camera camera) {
        if (listenerStatic == null || !bUseUpdateUiCallBack) {
            return;
        } else {
            listenerStatic.updatePreviewUICallBack(ISCardScanActivity.this, previewRelativeLayout, camera);
        }

    }

    /**
     * ResultData travels as a Serializable extra under EXTRA_KEY_RESULT, with the time under
     * EXTRA_KEY_TIME; faceBmp is not put into the intent.
     */
    public void showResult(CCREngine.ResultData result, long time, Bitmap faceBmp) {
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_RESULT, result);
        data.putExtra(EXTRA_KEY_TIME, time);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The listener receives startTime, a wall-clock timestamp in milliseconds, and the activity is
     * left running; otherwise showResult ends it with RESULT_OK.
     */
    public void successPreviewUI(CCREngine.ResultData result, long time, Bitmap faceBmp, Activity iDScanActivity, long startTime) {
        if (listenerStatic == null || !bUseSuccessCallBack) {
            showResult(result, time, faceBmp);
        } else {
            listenerStatic.resultSuccessCallback(result, iDScanActivity, startTime);
        }
    }

}
