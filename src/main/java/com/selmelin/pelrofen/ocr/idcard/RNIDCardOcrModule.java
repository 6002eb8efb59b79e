/*
 * Opens PreviewAttackActivity to scan an ID card and turns the activity's result into an
 * IDCardResult map for React Native. openIDCardOCR stores the call's promise in a field, registers
 * the module as an activity-event listener, then starts the activity for a result.
 * onActivityResult matches the request code, unregisters the listener and resolves the stored
 * promise once. The field holds only the most recent call's promise.
 */
package com.selmelin.pelrofen.ocr.idcard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selmelin.pelrofen.ocr.MessageCode;
import com.selmelin.pelrofen.ocr.OcrParameter;
import com.selmelin.pelrofen.ocr.OcrParameterInject;
import com.selmelin.pelrofen.ocr.datamodel.IDCardResult;
import com.selmelin.pelrofen.ocr.datamodel.IDCardResultInject;
import com.selmelin.pelrofen.ocr.ui.PreviewAttackActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;

public class RNIDCardOcrModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Request code used for the launch, so onActivityResult can pick out its own result and ignore
     * all others.
     */
    private static final int IDCARD_MESSAGE_REQUEST = 6666;

    private String imgDir;
    private Promise promise;
    private final IDCardResultInject idCardResultInject;
    private final OcrParameterInject ocrParameterInject;

    public RNIDCardOcrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        imgDir = reactContext.getExternalFilesDir("ocr").getAbsolutePath();
        idCardResultInject = new IDCardResultInject();
        ocrParameterInject = new OcrParameterInject();
    }

    /**
     * Rejects at once when no activity is in the foreground. Otherwise it forces the recognizer
     * type to id_card and passes the tips text and the app key from the parsed map as extras.
     */
    @ReactMethod
    public void openIDCardOCR(final ReadableMap readableMap, final Promise promise) {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
            return;
        }
        final OcrParameter param = ocrParameterInject.inject(readableMap);
        this.promise = promise;
        Intent intent = new Intent(this.getCurrentActivity(), PreviewAttackActivity.class);
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
        intent.putExtra("EXTRA_KEY_SHOW_TIPS", true);
        intent.putExtra("EXTRA_KEY_SHOW_SCANLINE", false);//边框的滚动条
        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.id_card);//参数为身份证照片识别
        intent.putExtra("EXTRA_KEY_ID_CARD_TYPE", 0);
        intent.putExtra("EXTRA_KEY_TIPS", param.customInfo);//识别的提示文字
        intent.putExtra("EXTRA_KEY_APP_KEY", param.appKey);
        // Registered just before the launch; onActivityResult removes it again when the matching
        // result arrives.
        getReactApplicationContext().addActivityEventListener(this);
        currentActivity.startActivityForResult(intent, IDCARD_MESSAGE_REQUEST);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == IDCARD_MESSAGE_REQUEST) {
            WritableMap writableMap;
            getReactApplicationContext().removeActivityEventListener(this);
            IDCardResult idCardResult = new IDCardResult();
            // RESULT_OK needs a non-empty "EXTRA_KEY_APP_RESULT" string to parse, and a missing
            // Intent or an empty string gives state -1. RESULT_CANCELED with an Intent takes its
            // "state" extra, defaulting to -999, plus the OCR error text for it. Without an Intent
            // it gives state -2, a cancelled scan. Any other result code resolves with a default
            // IDCardResult.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String idcardString = data.getStringExtra("EXTRA_KEY_APP_RESULT");
                    if (!TextUtils.isEmpty(idcardString)) {
                        idCardResult = IDCardResult.parse(idcardString);
                    } else {
                        idCardResult.state = -1;
                        idCardResult.message = "信息获取失败";
                    }
                } else {
                    idCardResult.state = -1;
                    idCardResult.message = "信息获取失败";
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                if (data != null) {
                    idCardResult.state = data.getIntExtra("state", -999);
                    idCardResult.message = MessageCode.getOCRError(idCardResult.state);
                } else {
                    idCardResult.state = -2;
                    idCardResult.message = "取消身份证扫描";
                }
            }
            writableMap = idCardResultInject.toWritableMap(idCardResult);
            // Clearing the field after resolving keeps a later result from resolving the same
            // promise twice.
            if (promise != null) {
                promise.resolve(writableMap);
                promise = null;
            }
        }
    }

    @Override
    public String getName() {
        return "RNIDCardOCR";
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
