/*
 * Starts the card-scanning activity for a bank card when React Native calls it, and returns the
 * scan as a map through a stored promise. openBankOCR saves the promise in a field, registers the
 * module as an activity listener and starts the activity. onActivityResult then unregisters, turns
 * the returned intent into a BankResult, and resolves the promise with
 * BankResultInject.toWritableMap. Failures are reported through the state and message fields.
 */
package com.selmelin.pelrofen.ocr.bank;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selmelin.pelrofen.ocr.MessageCode;
import com.selmelin.pelrofen.ocr.OcrParameter;
import com.selmelin.pelrofen.ocr.OcrParameterInject;
import com.selmelin.pelrofen.ocr.datamodel.BankResult;
import com.selmelin.pelrofen.ocr.datamodel.BankResultInject;
import com.selmelin.pelrofen.ocr.ui.PreviewAttackActivity;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;

public class RNBankOcrModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code that lets onActivityResult pick out the result of the scan it started and
     * ignore results from other activities.
     */
    private static final int BANK_MESSAGE_REQUEST = 6665;
    private final String rootFile;
    private final BankResultInject bankResultInject;

    private final OcrParameterInject ocrParameterInject;
    /**
     * Promise of the latest openBankOCR call. A second call before the first result arrives
     * replaces it, so only the newest caller is resolved.
     */
    private Promise promise;

    public RNBankOcrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rootFile = reactContext.getExternalFilesDir("bank").getAbsolutePath();
        bankResultInject = new BankResultInject();
        ocrParameterInject = new OcrParameterInject();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (BANK_MESSAGE_REQUEST == requestCode) {

            // Unregisters at once so the listener is held only while a scan is pending;
            // openBankOCR adds it again on each call.
            getReactApplicationContext().removeActivityEventListener(this);
            BankResult detailBean = new BankResult();

            // Success with a non-empty result string is parsed; a missing intent or empty string
            // gives state -1. On cancel, MessageCode turns the state in the intent into text,
            // using -999 when no state is present; a cancel with no intent gives state -2. Any
            // other result code keeps the defaults, state 0 and no message.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String item = data.getStringExtra("EXTRA_KEY_APP_RESULT");
                    if (!TextUtils.isEmpty(item)) {
                        detailBean = BankResult.parse(item);
                    } else {
                        detailBean.state = -1;
                        detailBean.message = "信息获取失败";
                    }
                } else {
                    detailBean.state = -1;
                    detailBean.message = "信息获取失败";
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    detailBean.state = data.getIntExtra("state", -999);
                    detailBean.message = MessageCode.getOCRError(detailBean.state);
                } else {
                    detailBean.state = -2;
                    detailBean.message = "取消银行卡扫描";
                }
            }

            if (null != promise) {
                promise.resolve(bankResultInject.toWritableMap(detailBean));
            }
        }
    }

    @ReactMethod
    public void openBankOCR(ReadableMap params, Promise promise) {
        Activity activity = getCurrentActivity();
        // With no foreground activity nothing can be started, so the promise resolves at once with
        // state -1 and no listener is added.
        if (activity == null) {
            BankResult detailBean = new BankResult();
            detailBean.state = -1;
            detailBean.message = "信息获取失败";
            promise.resolve(bankResultInject.toWritableMap(detailBean));
            return;
        }

        OcrParameter ocrParameter = ocrParameterInject.inject(params);

        // Stored before the listener is added and the activity is started, so the result callback
        // finds it.
        this.promise = promise;

        Intent intent = new Intent(getCurrentActivity(), PreviewAttackActivity.class);
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
        intent.putExtra("EXTRA_KEY_SHOW_TIPS", true);
        intent.putExtra("EXTRA_KEY_SHOW_SCANLINE", false);
        // Static setting on ICCardUtil, made before launch, that selects the bank card recognizer
        // type.
        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.bank_card);
        intent.putExtra("EXTRA_KEY_ID_CARD_TYPE", 0);
        intent.putExtra("EXTRA_KEY_TIPS", ocrParameter.customInfo);

        intent.putExtra("EXTRA_KEY_APP_KEY", ocrParameter.appKey);
        getReactApplicationContext().addActivityEventListener(this);
        activity.startActivityForResult(intent, BANK_MESSAGE_REQUEST);
    }

    @Override
    public String getName() {
        return "RNBankOCR";
    }
}
