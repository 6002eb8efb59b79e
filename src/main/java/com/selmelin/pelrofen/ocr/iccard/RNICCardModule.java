/*
 * Bridges React Native calls to the ICCardUtil card recognizer. register initializes the
 * recognizer with the app key parsed from the JavaScript map. recognizeFromFile decodes a
 * downscaled image and hands it to the recognizer, and releaseIC frees it. Both promise methods do
 * their blocking work on a fresh thread from Schedulers.newThread and build the result map back on
 * the Android main thread. Recognizer failures still resolve the promise with a state and message;
 * the promise is rejected only when the background work throws.
 */
package com.selmelin.pelrofen.ocr.iccard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.selmelin.pelrofen.ocr.MessageCode;
import com.selmelin.pelrofen.ocr.OcrParameter;
import com.selmelin.pelrofen.ocr.OcrParameterInject;
import com.selmelin.pelrofen.ocr.datamodel.BankResult;
import com.selmelin.pelrofen.ocr.datamodel.BankResultInject;
import com.selmelin.pelrofen.ocr.datamodel.BaseResult;
import com.selmelin.pelrofen.ocr.datamodel.BaseResultInject;
import com.selmelin.pelrofen.ocr.datamodel.IDCardResult;
import com.selmelin.pelrofen.ocr.datamodel.IDCardResultInject;
import com.selmelin.pelrofen.ocr.ui.BitmapUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.IRecogStatusListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * React Native module "RNICCard": registers the recognizer and recognizes a card image from a
 * file, resolving each call's promise with a map, or rejecting it if the background work throws.
 */
public class RNICCardModule extends ReactContextBaseJavaModule {
    private final OcrParameterInject ocrParameterInject;
    private final IDCardResultInject idCardResultInject;
    private final BaseResultInject baseResultInject;
    private final BankResultInject bankResultInject;
    /**
     * App-specific external storage directory named "ic"; its absolute path is handed to the
     * recognizer with every image.
     */
    private final File icDir;

    /**
     * Builds the parameter and result converters once; every call reuses them to read its input
     * map and to build its output map.
     */
    public RNICCardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        icDir = reactContext.getExternalFilesDir("ic");
        ocrParameterInject = new OcrParameterInject();
        idCardResultInject = new IDCardResultInject();
        baseResultInject = new BaseResultInject();
        bankResultInject = new BankResultInject();
    }

    /**
     * Parses the input and initializes the recognizer off the main thread with the current
     * activity's Application. It then resolves with a map built from an IDCardResult that holds
     * only a state and a message.
     */
    @ReactMethod
    public void register(final ReadableMap readableMap, final Promise promise) {
        final OcrParameter param = ocrParameterInject.inject(readableMap);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Runs on the new thread, so getCurrentActivity() is read there; any exception
                // thrown in subscribe goes to the second consumer and rejects the promise.
                int result = ICCardUtil.initICCardRecognizer(
                        getCurrentActivity().getApplication(), param.appKey);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        IDCardResult idCardResult = new IDCardResult();
                        // A library code of 0 is reported as state 1 with a success message; any
                        // other code, say 7, passes through as state 7 with its text from
                        // MessageCode.getICRegCode.
                        if (result == 0) {
                            idCardResult.state = 1;
                            idCardResult.message = "授权成功";
                        } else {
                            idCardResult.state = result;
                            idCardResult.message = MessageCode.getICRegCode(result);
                        }
                        promise.resolve(idCardResultInject.toWritableMap(idCardResult));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        promise.reject(throwable);
                    }
                });
    }

    /**
     * Maps the numeric type from the parameters to a recognizer type. Besides the cases listed
     * below, 5 selects hongkong_id_card and 6 selects hk_mocao_taiwan_passport; any unlisted
     * value, such as 7 or -1, falls back to id_card.
     */
    private ICCardUtil.RecognizerType getRecognizerType(int type) {
        //0为默认为身份证扫描，1为默认为银行卡扫描，2为营业执照扫描
        //3为行驶证扫描, 4为驾驶证扫描
        switch (type) {
            case 1:
                return ICCardUtil.RecognizerType.bank_card;
            case 2:
                return ICCardUtil.RecognizerType.business_license;
            case 3:
                return ICCardUtil.RecognizerType.vehicle_license;
            case 4:
                return ICCardUtil.RecognizerType.driver_license;
            case 5:
                return ICCardUtil.RecognizerType.hongkong_id_card;
            case 6:
                return ICCardUtil.RecognizerType.hk_mocao_taiwan_passport;
            case 0:
            default:
                return ICCardUtil.RecognizerType.id_card;
        }
    }

    /**
     * Selects the recognizer type, loads the image at filePath on a new thread and runs
     * recognition. It then resolves with a map whose shape depends on the outcome and the type.
     */
    @ReactMethod
    public void recognizeFromFile(final ReadableMap readableMap, final Promise promise) {
        final OcrParameter param = ocrParameterInject.inject(readableMap);
        final ICCardUtil.RecognizerType type = getRecognizerType(param.type);
        // Set on ICCardUtil on the calling thread before the background work starts; the success
        // branch later checks the same local value.
        ICCardUtil.setRecognizerType(type);
        Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(final ObservableEmitter<Bundle> emitter) throws Exception {
                Bitmap bitmap = BitmapUtils.loadBitmap(param.filePath);
                // loadBitmap returns null when decoding fails, so this emits error -997 and
                // returns without calling the recognizer.
                if (bitmap == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("error", -997);
                    emitter.onNext(bundle);
                    emitter.onComplete();
                    return;
                }
                // Each listener callback emits one Bundle and then completes; an error carries an
                // "error" int and a success carries a "result" string.
                ICCardUtil.recognizeCardBmp(bitmap, icDir.getAbsolutePath(),
                        new IRecogStatusListener() {
                            @Override
                            public void onRecognizeError(int i) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("error", i);
                                emitter.onNext(bundle);
                                emitter.onComplete();
                            }

                            @Override
                            public void onRecognizeSuccess(String s) {
                                Bundle bundle = new Bundle();
                                bundle.putString("result", s);
                                emitter.onNext(bundle);
                                emitter.onComplete();
                            }
                        }, true);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) {
                        WritableMap writableMap;
                        // Success is detected by a non-empty "result" string; error bundles lack
                        // that key, so getString returns null. A success with an empty string is
                        // also handled as an error, and getInt then yields 0 because no "error"
                        // key exists. For an unreadable file the state becomes -997, with its text
                        // from MessageCode.getOCRError.
                        String result = bundle.getString("result");
                        if (TextUtils.isEmpty(result)) {
                            BaseResult errData = new BaseResult();
                            errData.state = bundle.getInt("error");
                            errData.message = MessageCode.getOCRError(errData.state);
                            errData.type = param.type;
                            writableMap = baseResultInject.toWritableMap(errData);
                        } else {
                            // Only id_card and bank_card results are parsed. A successful
                            // recognition of any other type, such as type 2, still resolves with
                            // state 9999 and the unknown-type message.
                            if (type == ICCardUtil.RecognizerType.id_card) {
                                IDCardResult idCardResult = IDCardResult.parse(result);
                                writableMap = idCardResultInject.toWritableMap(idCardResult);
                            } else if (type == ICCardUtil.RecognizerType.bank_card) {
                                BankResult bankResult = BankResult.parse(result);
                                writableMap = bankResultInject.toWritableMap(bankResult);
                            } else {
                                BaseResult baseResult = new BaseResult();
                                baseResult.state = 9999;
                                baseResult.message = "未知类型";
                                baseResult.type = param.type;
                                writableMap = baseResultInject.toWritableMap(baseResult);
                            }
                        }
                        // Resolves in every branch, so JavaScript has to read the state field to
                        // tell success from failure.
                        promise.resolve(writableMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        promise.reject(throwable);
                    }
                });
    }

    /**
     * Releases the recognizer through ICCardUtil; it takes no promise and reports nothing back.
     */
    @ReactMethod
    public void releaseIC() {
        ICCardUtil.releaseICCardRecognizer();
    }

    @Override
    public String getName() {
        return "RNICCard";
    }
}
