/*
 * Runs an ID-card scan screen on top of ISBaseScanActivity. onCreate reads options from the
 * launching intent and initialises the recognizer on a background task; the overridden
 * detectBorder and recognizeCard hooks run preview frames through IDCardScanSDK. Each outcome
 * (close, error, success or preview-layout update) goes to the static OnCardResultListener when
 * one is set and its matching flag is true. Otherwise the activity sets an Intent result and
 * finishes itself. The listener and its flags are static, so they stay in place across launches
 * until setListener is called again.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.idcardscan;

import android.app.Activity;
import android.content.Intent;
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

import java.io.File;
import java.util.Arrays;

public class ISCardScanActivity extends ISBaseScanActivity {
    /**
     * Intent extra keys shared with callers: some set up the scan at launch, and the rest name
     * values in the result Intent.
     */
    public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_IMAGE = "EXTRA_KEY_RESULT_IMAGE";
    public static final String EXTRA_KEY_RESULT_AVATAR = "EXTRA_KEY_RESULT_AVATAR";
    public static final String EXTRA_KEY_RESULT_NUMBER_IMAGE = "EXTRA_KEY_RESULT_NUMBER_IMAGE";
    public static final String EXTRA_KEY_IMAGE_FOLDER = "EXTRA_KEY_IMAGE_FOLDER";
    public static final String EXTRA_KEY_IMAGE_NAME = "EXTRA_KEY_IMAGE_NAME";

    public static final String EXTRA_KEY_TRIM_IMAGE_NAME = "EXTRA_KEY_TRIM_IMAGE_NAME";

    public static final String EXTRA_KEY_IMAGE_NAME_BACK = "EXTRA_KEY_IMAGE_NAME_BACK";

    public static final String EXTRA_KEY_TRIM_IMAGE_NAME_BACK = "EXTRA_KEY_TRIM_IMAGE_NAME_BACK";

    public static final String EXTRA_KEY_RESULT_IS_REGANDDECT_TIME = "EXTRA_KEY_RESULT_IS_REGANDDECT_TIME";

    public static final String EXTRA_KEY_RESULT_IS_COMPLETE = "EXTRA_KEY_RESULT_IS_COMPLETE";

    public static final String EXTRA_KEY_SHOTS_IMAGE_NAME = "EXTRA_KEY_SHOTS_IMAGE_NAME";
    public static final String EXTRA_KEY_AVAR_IMAGE_NAME = "EXTRA_KEY_AVAR_IMAGE_NAME";

    public static final String EXTRA_KEY_SIDE_VALUE = "EXTRA_KEY_SIDE_VALUE";

    public static final String EXTRA_KEY_RESULT_ERROR_CODE = "EXTRA_KEY_RESULT_ERROR_CODE";

    public static final String EXTRA_KEY_COMPLETECARD_IMAGE = "EXTRA_KEY_COMPLETECARD_IMAGE";

    public static final String EXTRA_KEY_RESULT_DATA_NEW = "EXTRA_KEY_RESULT_DATA_NEW";

    public static final String EXTRA_KEY_BOOL_FLAG_SECURE = "EXTRA_KEY_BOOL_FLAG_SECURE";
    public static final String EXTRA_KEY_BOOL_SAVE_LOG = "EXTRA_KEY_BOOL_SAVE_LOG";
    // 交叉检验
    public static final String EXTRA_KEY_CROSS_CHECK = "EXTRA_KEY_CROSS_CHECK";
    private static final String TAG = ISCardScanActivity.class.getSimpleName();
    /**
     * Static so that a listener registered before launch reaches the new activity instance; each
     * flag below enables one callback on its own.
     */
    public static ISCardScanActivity.OnCardResultListener listenerStatic;
    private static boolean bUseCloseCallBack = false;
    private static boolean bUseSuccessCallBack = false;
    private static boolean bUseErrorCallBack = false;
    private static boolean bUseUpdateUiCallBack = false;
    public int crossCheck = 0;
    /**
     * Milliseconds taken by the most recent detectBorder and recognizeCard calls; showResult adds
     * them together for the reported total.
     */
    public Long decttimeLong = 0L;
    public Long recogtimeLong = 0L;
    private IDCardScanSDK mIDCardScanSDK = null;
    private String mImageFolder = null;
    private int mIsJudgeCardFull = 0;
    /**
     * Which card side recognizeCard accepts: 1 is front only, 2 is back only, and any other value
     * accepts either side. onCreate replaces the initial 1 with the intent extra, which defaults
     * to 0.
     */
    private int sideValue = 1;
    private boolean data_new = false;

    /**
     * Replaces the listener and all four flags in one call; a false flag keeps the default
     * Intent-and-finish behaviour for that event even when a listener is set.
     */
    public static void setListener(ISCardScanActivity.OnCardResultListener listener,
                                   boolean bCloseCallBack, boolean bErrorCallBack, boolean bSuccessCallBack, boolean bUpdateUiCallBack) {
        listenerStatic = listener;
        bUseCloseCallBack = bCloseCallBack;
        bUseErrorCallBack = bErrorCallBack;
        bUseUpdateUiCallBack = bUpdateUiCallBack;
        bUseSuccessCallBack = bSuccessCallBack;
    }

    @Override
    public void closePreviewUI() {
        if (listenerStatic != null && bUseCloseCallBack) {
            listenerStatic.closePreviewCallBack(ISCardScanActivity.this);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public int[] detectBorder(byte[] data, int width, int height,
                              int clipLeftInPreview, int clipTopInPreview, int clipRightInPreview, int clipBottomInPreview) {
        LogUtils.log(TAG, "detectBorder, data len: " + data.length + ", preview size: [" + width + ", " + height + "]"
                + "\nclip in preview range: [" + clipLeftInPreview + ", " + clipTopInPreview + ", " + clipRightInPreview + ", " + clipBottomInPreview + "]");
        long start = System.currentTimeMillis();

        int[] detectRect = mIDCardScanSDK.detectBorder(data, width, height, clipLeftInPreview, clipTopInPreview,
                clipRightInPreview, clipBottomInPreview);

        decttimeLong = System.currentTimeMillis() - start;

        LogUtils.log(TAG, "cost time: " + decttimeLong + ", object in preview coordinate: " + Arrays.toString(detectRect));

        return detectRect;
    }

    /**
     * Reports an initialisation error code to the listener when one is enabled; otherwise returns
     * RESULT_CANCELED with the code under EXTRA_KEY_RESULT_ERROR_CODE, then finishes.
     */
    public void errorPreviewUI(int errorCode, Activity activity) {

        if (listenerStatic != null && bUseErrorCallBack) {
            listenerStatic.resultErrorCallBack(errorCode, activity);
        } else {

            Intent data = new Intent();

            data.putExtra(EXTRA_KEY_RESULT_ERROR_CODE, errorCode);

            setResult(RESULT_CANCELED, data);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The SDK object must exist before the option setters below and the init task use it.
        mIDCardScanSDK = new IDCardScanSDK();

        final String appKey;

        Intent intent = getIntent();

        mImageFolder = intent.getStringExtra(EXTRA_KEY_IMAGE_FOLDER);

        String trimImageName = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME);
        if (!TextUtils.isEmpty(trimImageName)) {
            mIDCardScanSDK.setSaveTrimImageFileName(trimImageName);
        }

        boolean isShowThumbnail = intent.getBooleanExtra(EXTRA_KEY_BOOL_FLAG_SECURE, false);
        //屏蔽截图
        if (isShowThumbnail) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        crossCheck = intent.getIntExtra(EXTRA_KEY_CROSS_CHECK, IDCardScanSDK.OPEN_COMOLETE_CHECK);

        mIDCardScanSDK.setRecognizeCrossCheck(crossCheck);

        String orgImageName = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME);
        if (!TextUtils.isEmpty(orgImageName)) {
            mIDCardScanSDK.setSaveOriImageFileName(orgImageName);
        }
        String oriImageNameBack = intent.getStringExtra(EXTRA_KEY_IMAGE_NAME_BACK);
        if (!TextUtils.isEmpty(oriImageNameBack)) {
            mIDCardScanSDK.setFileNameStringOriBack(oriImageNameBack);
        }
        String oriImageNameTrimBack = intent.getStringExtra(EXTRA_KEY_TRIM_IMAGE_NAME_BACK);
        if (!TextUtils.isEmpty(oriImageNameTrimBack)) {
            mIDCardScanSDK.setFileNameStringTrimBack(oriImageNameTrimBack);
        }

        String oriShIdCrardrName = intent.getStringExtra(EXTRA_KEY_SHOTS_IMAGE_NAME);
        if (!TextUtils.isEmpty(oriShIdCrardrName)) {
            mIDCardScanSDK.setSavefileNameStringShotIdCard(oriShIdCrardrName);
        }

        String oriAveName = intent.getStringExtra(EXTRA_KEY_AVAR_IMAGE_NAME);
        if (!TextUtils.isEmpty(oriAveName)) {
            mIDCardScanSDK.setSavefileNameStringAvar(oriAveName);
        }
        boolean issavelog = intent.getBooleanExtra(EXTRA_KEY_BOOL_SAVE_LOG, true);

        mIDCardScanSDK.setSaveLogToFile(issavelog);

        // A default of 0 means either card side is accepted unless the caller asks for one.
        sideValue = intent.getIntExtra(EXTRA_KEY_SIDE_VALUE, 0);

        data_new = intent.getBooleanExtra(EXTRA_KEY_RESULT_DATA_NEW, false);

        mIsJudgeCardFull = intent.getIntExtra(EXTRA_KEY_COMPLETECARD_IMAGE, 0);


        // Creates the named image folder, with its parents, when it does not exist yet.
        if (!TextUtils.isEmpty(mImageFolder)) {
            File file = new File(mImageFolder);

            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // The recognizer initialisation receives the app key extra as its second argument.
        appKey = intent.getStringExtra("EXTRA_KEY_APP_KEY");

        // Initialisation runs off the main thread. onPostExecute runs on the main thread and turns
        // any nonzero code into an error result; code 0 does nothing further.
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return mIDCardScanSDK.initIDCardScan(getApplicationContext(), appKey);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result != 0) {
                    errorPreviewUI(result, ISCardScanActivity.this);
                }
            }

        };

        task.execute();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        LogUtils.log(TAG, "recognizeCard, data len: " + data.length + ", preview size: [" + width + ", " + height + "]");
        long start = System.currentTimeMillis();

        int success;

        // checkResult accepts output only while the recognizer type is id_card, so the type is set
        // before recognizing; the SDK overload also sets it.
        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.id_card);

        // Frames are decoded with the app's private files directory as the path, and data_new
        // decides whether the raw JSON is kept on the result.
        ResultData resultData = mIDCardScanSDK.recognize(data, width, height,
                getFilesDir().getAbsolutePath(), data_new);

        recogtimeLong = System.currentTimeMillis() - start;

        LogUtils.log(TAG, "cost time: " + recogtimeLong);

        if (resultData != null) {

            if (sideValue == 1 && !resultData.isFront()) {
                //不是要求的正面，继续识别.
                success = -1;

            } else if (sideValue == 2 && resultData.isFront()) {
                //不是要求的反面，继续识别.
                success = -2;

            } else {

                //返回结果到调用程序
                resultData.setRegtime("" + recogtimeLong);

                // Delivery runs on whatever thread called recognizeCard; showResult moves to the
                // UI thread only to play the tone.
                successPreviewUI(resultData, ISCardScanActivity.this);

                success = 1;
            }

        } else {
            success = -3;
        }

        LogUtils.log(TAG, "recognize ret: " + success);
        return success;
    }

    /**
     * Plays a tone on the UI thread, then returns RESULT_OK with the ResultData, the combined time
     * as text and, where they are not null, the image paths. Example: decttimeLong 40 and
     * recogtimeLong 120 give 160ms. setData turns a missing original image path into an empty
     * string, so it is still put; the avatar and number-image paths are put only when not null.
     */
    public void showResult(ResultData type) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                tone.startTone(24);
            }

        });

        Intent data = new Intent();

        data.putExtra(EXTRA_KEY_RESULT_DATA, type);

        LogUtils.log(TAG, "cost total time: " + (decttimeLong + recogtimeLong));
        String regandetect = decttimeLong + recogtimeLong + "ms";
        data.putExtra(EXTRA_KEY_RESULT_IS_REGANDDECT_TIME, regandetect);

        data.putExtra(EXTRA_KEY_RESULT_IS_COMPLETE, type.isComplete());

        if (type.getOriImagePath() != null) {
            data.putExtra(EXTRA_KEY_RESULT_IMAGE, type.getOriImagePath());
        }

        if (type.getAvatarPath() != null) {
            data.putExtra(EXTRA_KEY_RESULT_AVATAR, type.getAvatarPath());
        }

        String numberImage = type.getIdShotsPath();

        if (numberImage != null) {
            data.putExtra(EXTRA_KEY_RESULT_NUMBER_IMAGE, type.getIdShotsPath());
        }

        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void updatePreviewUI(RelativeLayout layout, Camera camera) {

        // Without an enabled listener it falls back to addTipsView.
        if (listenerStatic != null && bUseUpdateUiCallBack) {
            listenerStatic.updatePreviewUICallBack(ISCardScanActivity.this, layout, camera);
        } else {
            addTipsView();
        }
    }

    /**
     * Hands the recognized card to the listener when one is enabled, and closing the screen is
     * then up to the listener; otherwise showResult returns the card as the activity result.
     */
    public void successPreviewUI(ResultData resultData, Activity activity) {

        if (listenerStatic != null && bUseSuccessCallBack) {
            listenerStatic.resultSuccessCallback(resultData, activity);
        } else {
            showResult(resultData);
        }


    }

    /**
     * Each callback receives the scanning activity so the host can finish it, and each is used
     * only when its flag from setListener is true.
     */
    public interface OnCardResultListener {
        void updatePreviewUICallBack(Activity activity, RelativeLayout layout, Camera camera);

        void closePreviewCallBack(Activity activity);

        void resultSuccessCallback(ResultData resultData, Activity activity);

        void resultErrorCallBack(int errorCode, Activity activity);
    }
}
