/*
 * The overrides answer the SDK base class: detectBorder and recognizeCard receive camera frame
 * bytes and pass them to ICCardUtil or the recognizers. engineReady ties the background init to
 * these callbacks, so frames that arrive before init succeeds are ignored.
 */
package com.selmelin.pelrofen.ocr.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.pelrofen.sdk.vpumorecardpicprekv.ccrengine.CCREngine;
import com.pelrofen.sdk.vpumorecardpicprekv.idcardscan.IDCardScanSDK;
import com.pelrofen.sdk.vpumorecardpicprekv.idcardscan.ISBaseScanActivity;
import com.pelrofen.sdk.vpumorecardpicprekv.idcardscan.ResultData;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;
import com.selmelin.pelrofen.ocr.R;

import org.json.JSONObject;

/**
 * Camera scan screen of RNIDCardOCR and RNBankOCR. The card type is the one set in ICCardUtil
 * before launch. The engine is initialised off the main thread with EXTRA_KEY_APP_KEY; a refused
 * licence ends the screen with RESULT_CANCELED and its code under "state". A recognized card ends
 * it with RESULT_OK and the engine JSON under "EXTRA_KEY_APP_RESULT"; closing it gives
 * RESULT_CANCELED without data.
 */
public class PreviewAttackActivity extends ISBaseScanActivity {
    private static final String TAG = "PreviewAttackActivity";

    private ICCardUtil.RecognizerType recognizerType;
    private boolean showTips;
    /** 0 accepts either side of an ID card, 1 only the front, 2 only the back. */
    private int idCardSide;
    private String imageDir;
    /**
     * volatile so that the write in onPostExecute is seen by detectBorder, whichever thread calls
     * it.
     */
    private volatile boolean engineReady = false;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read from static state in ICCardUtil, not from the intent, so it must be set before the
        // activity starts.
        recognizerType = ICCardUtil.getRecognizerType();
        boolean bankCard = recognizerType == ICCardUtil.RecognizerType.bank_card;
        setCardType(bankCard ? TYPE_BANKCARD : TYPE_IDCARD);
        showTips = intent.getBooleanExtra("EXTRA_KEY_SHOW_TIPS", true);
        idCardSide = intent.getIntExtra("EXTRA_KEY_ID_CARD_TYPE", 0);
        // The per-app external folder "bank" or "ocr" is handed to the recognizers as their image
        // directory.
        imageDir = getExternalFilesDir(bankCard ? "bank" : "ocr").getAbsolutePath();
        final String appKey = intent.getStringExtra(EXTRA_KEY_APP_KEY);

        // Shown before init starts and dismissed in onPostExecute, so progress stays visible for
        // the whole load.
        loadingDialog = new LoadingDialog.Builder(this).setText(R.string.ocr_loading).show();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs on a background thread. 0 makes the engine ready, and any other code goes
                // back to the caller.
                return ICCardUtil.initICCardRecognizer(getApplicationContext(), appKey);
            }

            @Override
            protected void onPostExecute(Integer result) {
                loadingDialog.dismiss();
                LogUtils.log(TAG, "init: " + result);
                if (result == 0) {
                    engineReady = true;
                } else {
                    Intent data = new Intent();
                    // intValue stores it as an int extra, so the caller reads it with getIntExtra.
                    data.putExtra("state", result.intValue());
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Dismissed here as well, for the case where the screen closes before init finishes.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void updatePreviewUI(RelativeLayout layout, Camera camera) {
        // EXTRA_KEY_SHOW_TIPS defaults to true, so tips appear unless the caller turns them off.
        if (showTips) {
            addTipsView();
        }
    }

    @Override
    public void closePreviewUI() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public int[] detectBorder(byte[] data, int width, int height, int top, int right, int bottom, int left) {
        // Returns null while the engine is loading, so ICCardUtil is never asked before init
        // succeeds.
        if (!engineReady) {
            return null;
        }
        return ICCardUtil.detectBorder(data, width, height);
    }

    /**
     * 1 ends the scan with a result; -1/-2 ask for the other side of an ID card, -3 keeps
     * scanning.
     */
    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        String json;
        if (recognizerType == ICCardUtil.RecognizerType.bank_card) {
            // A new CCREngine for every frame; a null result means nothing was read, and -3 keeps
            // scanning.
            CCREngine.ResultData result = new CCREngine().recognize(data, width, height, imageDir, true);
            if (result == null) {
                return -3;
            }
            json = result.getResultDataNew();
        } else {
            ResultData result = new IDCardScanSDK().recognize(data, width, height, imageDir, true);
            if (result == null) {
                return -3;
            }
            // Example: with EXTRA_KEY_ID_CARD_TYPE 1, a back side returns -1 and scanning goes on.
            // With 0 neither check applies, and either side ends the scan.
            if (idCardSide == 1 && !result.isFront()) {
                return -1;
            } else if (idCardSide == 2 && result.isFront()) {
                return -2;
            }
            try {
                // IDCardResult reads the side from an "isFront" item.
                JSONObject object = new JSONObject(result.getResultDataNew());
                // The value is the string "true" or "false". JSON without an "item_list" array, or
                // text that is not JSON, drops the frame with -3 instead of returning partial
                // data.
                object.getJSONArray("item_list").put(new JSONObject()
                        .put("key", "isFront").put("value", String.valueOf(result.isFront())));
                json = object.toString();
            } catch (Exception e) {
                return -3;
            }
        }
        // finish runs inside the frame callback, and the 1 returned tells the base class the
        // result is final.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_APP_RESULT", json);
        setResult(RESULT_OK, intent);
        finish();
        return 1;
    }
}
