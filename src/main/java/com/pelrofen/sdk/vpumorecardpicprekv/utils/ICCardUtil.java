/*
 * Static facade over one shared recognizer instance: it copies model files from the app's assets
 * into a model directory, points the recognizer at them, and forwards image files, Bitmaps or YUV
 * frames for card recognition, border detection and image-attack checks. Callers must run
 * initICCardRecognizer first, because it stores the application context and app key and fixes the
 * model directory that every later path is built from. Until then, methods that check mContext
 * quietly skip their model setup. Results come back as strings, and the literal "304" triggers a
 * re-initialization through checkAuthorization304 before it reaches the caller. Configuration
 * lives in static fields shared by every caller.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.pelrofen.sdk.nativelib.VpuMoreCardPicPreKV;
import com.pelrofen.sdk.vpumorecardpicprekv.AssetFileCopier;
import com.pelrofen.sdk.vpumorecardpicprekv.VpuAuthManager;
import com.pelrofen.sdk.vpumorecardpicprekv.CardRecognizerBase;

import java.io.File;

/**
 * Every public entry point is static and delegates to the private instance sICCardUtil, which
 * carries the inherited recognizer calls such as RecognizeCard and SetRecognizerType.
 */
public class ICCardUtil extends CardRecognizerBase {
    private static final String TAG = "ICCardUtil";

    /**
     * Application context saved by initICCardRecognizer; while it is null, initRecognizerType and
     * the detect-and-recognize setup steps do nothing.
     */
    private static Context mContext = null;

    /**
     * Directory that receives copied model files, set by setModelPath or defaulted during init;
     * each model path here is built as modelPath + separator + asset name.
     */
    private static String modelPath = null;

    /**
     * Created at class load; every inherited recognizer call goes through this one object, so all
     * callers share a single recognizer.
     */
    private static ICCardUtil sICCardUtil = new ICCardUtil();

    /**
     * Applied during initICCardRecognizer; changing it with setRecognizerType afterwards only
     * takes effect on a later init or an explicit initRecognizerType call.
     */
    private static RecognizerType recognizerType = RecognizerType.id_card;

    /**
     * Only stored and returned in the code shown.
     */
    private static DescriptionType descriptionType = DescriptionType.description_zh;

    /**
     * Key given at init, reused by checkAuthorization304 to run initialization again.
     */
    private static String appKey = "";
    /**
     * Set after the first classification-model copy in detectYuvImageAndAttackStr so per-frame
     * calls skip the copy; releaseICCardRecognizer clears it so the next session copies again.
     */
    private static boolean copyTrue = false;

    // Re-runs initialization once when the native side reports error 304.
    public static void checkAuthorization304() {
        // A key containing a hyphen returns without retrying; otherwise init reruns only while
        // VpuAuthManager.authorizationDes304One is set, with authorizationDes304 raised for the
        // rerun and lowered after it.
        if (appKey.contains("-")){
            return;
        }
        if (VpuAuthManager.authorizationDes304One) {
            VpuAuthManager.authorizationDes304 = true;
            initICCardRecognizer(mContext, getAppKey());
            VpuAuthManager.authorizationDes304 = false;
        }
    }

    /**
     * Copies face.xml into the model directory before the check so the inherited CheckCardFace
     * reads a file that exists, and returns its string unchanged.
     */
    private static String checkCardFace(Context context, String img_path, String image_face_path) {
        LogUtils.log(TAG, "CheckCardFace() called with: context = [" + context + "], img_path = [" + img_path + "], image_face_path = [" + image_face_path + "]");
        String mDstFileName = modelPath + File.separator + "face.xml";
        AssetFileCopier.copy(context, "face.xml", modelPath);
        return sICCardUtil.CheckCardFace(mDstFileName, img_path, image_face_path);
    }

    /**
     * Builds "code : message"; for example 309 yields "309 : " plus its listed message, while any
     * unlisted code such as 500 gets the default message.
     */
    public static String commentMsgRecg(int msgCode) {
        LogUtils.log(TAG, "commentMsgRecg() called with: code = [" + msgCode + "]");
        String msg = "";
        switch (msgCode) {
            case 0:
                msg = "初始化成功";
                break;
            case -1001:
                msg = "无法识别";
                break;
            case 101:
                msg = "包名有误";
                break;
            case 102:
                msg = "AppKEY 错误";
                break;
            case 103:
                msg = "超过时间限制";
                break;
            case 104:
                msg = "达到设备限制";
                break;
            case 201:
                msg = "签名有误";
                break;
            case 203:
                msg = "服务器错误";
                break;
            case 204:
                msg = "网络错误";
                break;
            case 205:
                msg = "包名/签名错误";
                break;
            case 302:
                msg = "未授权sdk";
                break;
            case 303:
                msg = "授权key使用错误";
                break;
            case 304:
                msg = "授权模块不支持";
                break;
            case 309:
                msg = "模型文件加载错误";
                break;
            default:
                msg = "其他错误";
                break;
        }
        return msgCode + " : " + msg;
    }

    /**
     * Allocates eight ints for the inherited detectBorder to fill; a negative return becomes null,
     * so callers must null-check, and zero or positive returns hand back the filled array.
     */
    public static int[] detectBorder(byte[] imageData, int w, int h) {
        LogUtils.log(TAG, "detectBorder() called with: yuvImage = [" + imageData + "], width = [" + w + "], height = [" + h + "]");
        int[] points = new int[8];
        int bret = sICCardUtil.detectBorder(imageData, w, h, points);
        if (bret < 0) {
            return null;
        }
        return points;
    }

    /**
     * The classification model is copied on every call. PNG files, and HEIF files on API 28 and
     * later, are decoded to a Bitmap, checked through the Bitmap call and recycled at once, since
     * that Bitmap never leaves this method; JPG and other extensions go to the file-path call.
     */
    public static String detectImageAndAttack(Context context, String imgPath) {
        LogUtils.log(TAG, "DetectImageAndAttack() called with: context = [" + context + "], imgPath = [" + imgPath + "]");
        String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
        AssetFileCopier.copy(context, "kv_mnn_cls.data", modelPath);
        if (imgPath != null && isSupportImageTypeOtherThanJpg(imgPath, null)) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            String result = sICCardUtil.DetectImageAndAttackBmp(mDstFileName, bitmap);
            bitmap.recycle();
            return result;
        } else {
            return sICCardUtil.DetectImageAndAttack(mDstFileName, imgPath);
        }
    }

    /**
     * Same per-call model copy as the path variant; the caller keeps the Bitmap, which is not
     * recycled here.
     */
    public static String detectImageAndAttackBmp(Context context, Bitmap bitmap) {
        LogUtils.log(TAG, "DetectImageAndAttack() called with: context = [" + context + "], imgPath = [" + bitmap + "]");
        String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
        AssetFileCopier.copy(context, "kv_mnn_cls.data", modelPath);
        return sICCardUtil.DetectImageAndAttackBmp(mDstFileName, bitmap);
    }

    /**
     * Suited to repeated camera frames: the asset copy runs only while copyTrue is false, and
     * flipping it to true skips the copy on later frames until release.
     */
    public static String detectYuvImageAndAttackStr(Context context, byte[] imageData, int w, int h) {
        LogUtils.log(TAG, "detectYuvImageAndAttack() called with: context = [" + context + "], yuvImage = [" + imageData + "], width = [" + w + "], height = [" + h + "]");
        String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
        if (!copyTrue) {
            AssetFileCopier.copy(context, "kv_mnn_cls.data", modelPath);
            copyTrue = !copyTrue;
        }
        return sICCardUtil.detectYuvImageAndAttack(mDstFileName, imageData, w, h);
    }

    public static String getAppKey() {
        return appKey;
    }

    private static Context getContext() {
        return mContext;
    }
    public static DescriptionType getDescriptionType() {
        return descriptionType;
    }

    /**
     * Returns the text after the last dot; for example, "card.jpg" has its dot at index 4 and
     * gives "jpg". Null, empty, no dot, or a lone leading dot such as ".png" (index 0) gives an
     * empty string.
     */
    public static String getFileExtension(String file) {
        LogUtils.log(TAG, "getFileExtension() called with: path = [" + file + "]");
        String extension = "";
        if (file != null && !file.isEmpty()) {
            int i = file.lastIndexOf('.');
            if (i > 0) {
                extension = file.substring(i + 1);
            }
        }
        return extension;
    }

    public static String getModelPath() {
        return modelPath;
    }

    public static String getNativeVersion() {
        LogUtils.log(TAG, "getNativeVersion() called");
        return sICCardUtil.GetVersion();
    }

    public static RecognizerType getRecognizerType() {
        return recognizerType;
    }

    /**
     * Appends the version reported by GetVersion to a fixed build label.
     */
    public static String getSDKVersion() {
        LogUtils.log(TAG, "getSDKVersion() called");
        return "ExampleVendor_Android_VPU_KV_More_Card_Picture_Preview_newAuth_v2023.07.14_" + getNativeVersion();
    }

    /**
     * The order matters. Context and key are stored first because initRecognizerType reads
     * mContext, and the model directory is fixed before any path is built. The detection model is
     * copied before the native init reads it. Calling setModelPath beforehand replaces the default
     * filesDir/is_modelPath directory. Returns the initRecognizer code, which commentMsgRecg can
     * render.
     */
    public static int initICCardRecognizer(Context context, String identity) {
        LogUtils.log(TAG, "initICCardRecognizer() called with: context = [" + context + "], appKey = [" + identity + "]");
        // Keeps the application context so the static field does not hold a short-lived Activity.
        setContext(context.getApplicationContext());
        setAppKey(identity);
        // Only fills a directory when none is set, so a repeat init keeps the earlier one.
        if (TextUtils.isEmpty(getModelPath())) {
            setModelPath(context.getFilesDir().getAbsolutePath() + File.separator + "is_modelPath");
        }
        String mDstDetFileName = modelPath + File.separator + "kv_mnn_det.data";
        AssetFileCopier.copy(context, "kv_mnn_det.data", modelPath);
        // Applies the stored type now that mContext is set, so its model is copied and registered
        // before initRecognizer runs.
        initRecognizerType(getRecognizerType());
        return sICCardUtil.initRecognizer(context, identity, mDstDetFileName);
    }

    /**
     * Does nothing before init has stored a context. Picks the asset name by type, copies that
     * asset into the model directory, then passes the copied path and the type to
     * SetRecognizerType. For id_card, face.xml is registered first through setFaceModelPath.
     */
    public static void initRecognizerType(RecognizerType recogType) {
        LogUtils.log(TAG, "initRecognizerType() called with: recognizerType = [" + recogType + "]");
        if (mContext != null) {
            String mDstFileName = null;
            String mAssetFileName = null;
            if (recogType == RecognizerType.id_card) {
                mAssetFileName = "kv_id_card.data";
                setFaceModelPath(mContext);
            } else if (recogType == RecognizerType.bank_card) {
                mAssetFileName = "kv_bank_card.data";
            } else if (recogType == RecognizerType.business_license) {
                mAssetFileName = "kv_business_license.data";
            } else if (recogType == RecognizerType.vehicle_license) {
                mAssetFileName = "kv_vehicle_license.data";
            } else if (recogType == RecognizerType.driver_license) {
                mAssetFileName = "kv_driver_license.data";
            } else if (recogType == RecognizerType.hongkong_id_card) {
                mAssetFileName = "kv_hongkong_id_card.data";
            } else if (recogType == RecognizerType.hk_mocao_taiwan_passport) {
                mAssetFileName = "kv_hk_mocao_taiwan_passport.data";
            }
            mDstFileName = modelPath + File.separator + mAssetFileName;
            AssetFileCopier.copy(mContext, mAssetFileName, modelPath);
            sICCardUtil.SetRecognizerType(mDstFileName, recogType);
        }
    }

    /**
     * A non-empty path decides alone, by a heif or heic extension in any case, and the bytes are
     * ignored. Only without a path are the bytes inspected, and an array shorter than 12 throws
     * inside the try and ends in false.
     */
    private static boolean isImageHeif(String file, byte[] bytes) {
        LogUtils.log(TAG, "isImageHeif() called with: path = [" + file + "], imageData = [" + bytes + "]");
        if (file != null && !file.isEmpty()) {
            return ICCardUtil.getFileExtension(file).equalsIgnoreCase("heif") || ICCardUtil.getFileExtension(file).equalsIgnoreCase("heic");
        } else if (bytes != null) {
            try {
                byte b0 = bytes[0];
                byte b1 = bytes[1];
                byte b2 = bytes[2];
                byte b3 = bytes[8];
                byte b4 = bytes[9];
                byte b5 = bytes[10];
                byte b6 = bytes[11];
                // brand "heic" or "heif" at offset 8
                return (b0 == 0x00 && b1 == 0x00 && b2 == 0x00 && b3 == 0x68 && b4 == 0x65 && b5 == 0x69 && (b6 == 0x63 || b6 == 0x66));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same path-first rule as isImageHeif. With bytes only, the first two and last two bytes are
     * compared, and an array too short to index throws and returns false.
     */
    private boolean isImageJpg(String file, byte[] bytes) {
        LogUtils.log(TAG, "isImageJpg() called with: path = [" + file + "], imageData = [" + bytes + "]");
        if (file != null && !file.isEmpty()) {
            return ICCardUtil.getFileExtension(file).equalsIgnoreCase("jpg") ||
                    ICCardUtil.getFileExtension(file).equalsIgnoreCase("jpeg");
        } else if (bytes != null) {
            try {
                int length = bytes.length;
                byte byte1 = bytes[length - 2];
                byte byte2 = bytes[length - 1];
                byte b0 = bytes[0];
                byte b1 = bytes[1];
                // JPEG SOI and EOI markers
                return (b0 == (byte) 0xFF && b1 == (byte) 0xD8 && byte1 == (byte) 0xFF && byte2 == (byte) 0xD9);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Path-first like the others: a non-empty path passes on a png extension in any case. With
     * bytes only, seven leading bytes are compared, and an array shorter than ten throws during
     * the reads and returns false.
     */
    private static boolean isImagePng(String file, byte[] bytes) {
        LogUtils.log(TAG, "isImagePng() called with: path = [" + file + "], imageData = [" + bytes + "]");
        if (file != null && !file.isEmpty()) {
            return ICCardUtil.getFileExtension(file).equalsIgnoreCase("png");
        } else if (bytes != null) {
            try {
                int length = bytes.length;
                byte byte1 = bytes[length - 2];
                byte byte2 = bytes[length - 1];
                byte b0 = bytes[0];
                byte b1 = bytes[1];
                byte b2 = bytes[2];
                byte b3 = bytes[3];
                byte b4 = bytes[4];
                byte b5 = bytes[5];
                byte b6 = bytes[6];
                byte b7 = bytes[7];
                byte b8 = bytes[8];
                byte b9 = bytes[9];
                // PNG signature
                return (b0 == (byte) 0x89 && b1 == (byte) 0x50 && b2 == (byte) 0x4E && b3 == (byte) 0x47
                        && b4 == (byte) 0x0D && b5 == (byte) 0x0A && b6 == (byte) 0x1A);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Decides whether a file is decoded to a Bitmap before the inherited call: PNG qualifies, HEIF
     * only on API level 28 or later, and everything else, JPG included, goes by path.
     */
    private static boolean isSupportImageTypeOtherThanJpg(String file, byte[] bytes) {
        LogUtils.log(TAG, "isSupportImageTypeOtherThanJpg() called with: path = [" + file + "], imageData = [" + bytes + "]");
        if (isImagePng(file, bytes)) {
            return true;
        } else return Build.VERSION.SDK_INT >= 28 && isImageHeif(file, bytes);
    }

    /**
     * Shortcut with expandPix 0 and no classification setup.
     */
    public static void recognizeCard(String filePath, String bizLicenseNum, IRecogStatusListener recogStatusListener) {
        LogUtils.log(TAG, "recognizeCard() called with: picPath = [" + filePath + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        recognizeCard(filePath, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * When init has stored a context, copies the classification model and enables combined
     * detection through setDetectImageAndRecognize before recognizing. Without a context,
     * recognition still runs without that step.
     */
    public static void recognizeCardAndDetectImage(String filePath, String bizLicenseNum, IRecogStatusListener recogStatusListener) {
        if (mContext != null) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        LogUtils.log(TAG, "recognizeCard() called with: picPath = [" + filePath + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        recognizeCard(filePath, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * Bitmap counterpart of recognizeCardAndDetectImage, with the same context-gated setup and
     * expandPix 0.
     */
    public static void recognizeCardAndDetectImageBmp(Bitmap bitmap, String bizLicenseNum, IRecogStatusListener recogStatusListener) {
        if (mContext != null) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        LogUtils.log(TAG, "recognizeCardBmp() called with: bitmap = [" + bitmap + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        recognizeCardBmp(bitmap, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * Bitmap shortcut with expandPix 0 and no classification setup.
     */
    public static void recognizeCardBmp(Bitmap bitmap, String bizLicenseNum, IRecogStatusListener recogStatusListener) {
        LogUtils.log(TAG, "recognizeCardBmp() called with: bitmap = [" + bitmap + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        recognizeCardBmp(bitmap, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * Returns the result directly instead of through a listener; "304" first triggers
     * checkAuthorization304 and is still returned, so the caller sees it.
     */
    public static String recognizeCardYUV(byte[] imageData, int w, int h, String bizLicenseNum, double expandPix) {
        LogUtils.log(TAG, "recognizeCardYUV() called with: data = [" + imageData + "], width = [" + w + "], height = [" + h + "], rootPath = [" + bizLicenseNum + "], expand_pix = [" + expandPix + "]");
        String res = sICCardUtil.RecognizeCardYUV(imageData, w, h, bizLicenseNum, expandPix);
        if ("304".equals(res)) {
            checkAuthorization304();
        }
        return res;
    }

    /**
     * Clears copyTrue so the next YUV detect copies the model again; mContext, modelPath and
     * appKey are left as they were.
     */
    public static void releaseICCardRecognizer() {
        LogUtils.log(TAG, "releaseICCardRecognizer() called");
        copyTrue = false;
        sICCardUtil.releaseRecognizer();
    }

    /**
     * Returns the success flag from AssetFileCopier.saveBitmap.
     */
    public static boolean saveBitmap(String fileName, Bitmap bm) {
        LogUtils.log(TAG, "saveBitmap() called with: fileName = [" + fileName + "], bm = [" + bm + "]");
        return AssetFileCopier.saveBitmap(fileName, bm);
    }

    public static void setAppKey(String appKey) {
        ICCardUtil.appKey = appKey;
    }

    private static void setContext(Context cx) {
        mContext = cx;
    }

    public static int setCustomPath(String strCustomPath) {
        LogUtils.log(TAG, "setCustomPath() called with: setCustomPath = [" + strCustomPath + "]");
        return sICCardUtil.SetCustomPath(strCustomPath);
    }

    public static void setDescriptionType(DescriptionType descriptionType) {
        LogUtils.log(TAG, "setDescriptionType() called with: descriptionType = [" + descriptionType + "]");
        ICCardUtil.descriptionType = descriptionType;
    }

    /**
     * Copies face.xml and registers its path; initRecognizerType calls it for id_card.
     */
    private static int setFaceModelPath(Context context) {
        LogUtils.log(TAG, "SetFaceModelPath() called with: context = [" + context + "]");
        String mDstFileName = modelPath + File.separator + "face.xml";
        AssetFileCopier.copy(context, "face.xml", modelPath);
        return sICCardUtil.SetFaceModelPath(mDstFileName);
    }

    /**
     * Switches the Java logger and the inherited log level together: 2 when shown, 0 when hidden.
     */
    public static void setLogEnable(boolean isShow) {
        LogUtils.setShowLog(isShow);
        if (isShow) {
            sICCardUtil.setLogLevel(2);
        } else {
            sICCardUtil.setLogLevel(0);
        }
    }

    /**
     * Creates the directory tree if it is missing so asset copies have a target; it must run
     * before initICCardRecognizer to replace the default.
     */
    public static void setModelPath(String modelPath) {
        LogUtils.log(TAG, "setModelPath() called with: modelPath = [" + modelPath + "]");
        ICCardUtil.modelPath = modelPath;
        File file = new File(modelPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static int setOpenCatchRaw(int boolopenraw) {
        LogUtils.log(TAG, "setOpenCatchRaw() called with: boolopenraw = [" + boolopenraw + "]");
        return sICCardUtil.openCatchRaw(boolopenraw);
    }

    /**
     * Only stores the type; see the recognizerType field for when it applies.
     */
    public static void setRecognizerType(RecognizerType recognizerType) {
        LogUtils.log(TAG, "setRecognizerType() called with: recognizerType = [" + recognizerType + "]");
        ICCardUtil.recognizerType = recognizerType;
    }

    public static int setVerification(int Verification) {
        LogUtils.log(TAG, "setVerification() called with: verification = [" + Verification + "]");
        return sICCardUtil.SetVerification(Verification);
    }

    /**
     * When the flag is true and init has run, the classification model is copied and combined
     * detection is enabled. Recognition then runs with expandPix 0 either way.
     */
    public static void recognizeCard(String filePath, String bizLicenseNum, IRecogStatusListener recogStatusListener, boolean isHaveCameraOtherThanJpg) {
        LogUtils.log(TAG, "recognizeCard() called with: picPath = [" + filePath + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        if (mContext != null && isHaveCameraOtherThanJpg) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        recognizeCard(filePath, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * Same flag-gated setup, then Bitmap recognition with the given expandPix.
     */
    public static void recognizeCardBmp(Bitmap bitmap, String bizLicenseNum, IRecogStatusListener recogStatusListener, double expandPix, boolean isCameraPreviewVpuFormat) {
        LogUtils.log(TAG, "recognizeCardBmp() called with: bitmap = [" + bitmap + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        if (mContext != null && isCameraPreviewVpuFormat) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        recognizeCardBmp(bitmap, bizLicenseNum, expandPix, recogStatusListener);
    }

    /**
     * The YUV shortcut defaults the expansion to 10, unlike the 0 used by the file and Bitmap
     * shortcuts.
     */
    public static String recognizeCardYUV(byte[] imageData, int w, int h, String bizLicenseNum) {
        LogUtils.log(TAG, "recognizeCardYUV() called with: data = [" + imageData + "], width = [" + w + "], height = [" + h + "], rootPath = [" + bizLicenseNum + "]");
        return recognizeCardYUV(imageData, w, h, bizLicenseNum, 10);
    }

    /**
     * Flag-gated classification setup, then the path route with the given expandPix.
     */
    public static void recognizeCard(String filePath, String bizLicenseNum, IRecogStatusListener recogStatusListener, double expandPix, boolean isCameraPreviewVpuFormat) {
        LogUtils.log(TAG, "recognizeCard() called with: picPath = [" + filePath + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        if (mContext != null && isCameraPreviewVpuFormat) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        recognizeCard(filePath, bizLicenseNum, expandPix, recogStatusListener);
    }

    /**
     * Flag-gated classification setup, then Bitmap recognition with expandPix 0.
     */
    public static void recognizeCardBmp(Bitmap bitmap, String bizLicenseNum, IRecogStatusListener recogStatusListener, boolean isCameraPreviewVpuFormat) {
        LogUtils.log(TAG, "recognizeCardBmp() called with: bitmap = [" + bitmap + "], rootPath = [" + bizLicenseNum + "], IRecogStatusListener = [" + recogStatusListener + "]");
        if (mContext != null && isCameraPreviewVpuFormat) {
            String mDstFileName = modelPath + File.separator + "kv_mnn_cls.data";
            AssetFileCopier.copy(mContext, "kv_mnn_cls.data", modelPath);
            VpuMoreCardPicPreKV.setDetectImageAndRecognize(mDstFileName,0);
        }
        recognizeCardBmp(bitmap, bizLicenseNum, 0, recogStatusListener);
    }

    /**
     * Every path overload ends here. A null listener returns before any recognition work.
     * Otherwise the listener is called once, on the calling thread: "304" runs
     * checkAuthorization304 and then onRecognizeError(304), and any other result, null included,
     * goes to onRecognizeSuccess.
     */
    public static void recognizeCard(String filePath, String bizLicenseNum, double expandPix, IRecogStatusListener recogStatusListener) {
        LogUtils.log(TAG, "recognizeCard() called with: picPath = [" + filePath + "], rootPath = [" + bizLicenseNum + "], expand_pix = [" + expandPix + "], listener = [" + recogStatusListener + "]");

        if (recogStatusListener == null) {
            return;
        }
        String res = null;
        if (filePath != null && isSupportImageTypeOtherThanJpg(filePath, null)) {
            // This Bitmap exists only for this call and is recycled as soon as the recognition
            // call returns.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            res = sICCardUtil.RecognizeCardBmp(bitmap, bizLicenseNum, expandPix);
            bitmap.recycle();
        } else {
            res = sICCardUtil.RecognizeCard(filePath, bizLicenseNum, expandPix);
        }

        if ("304".equals(res)) {
            checkAuthorization304();
            recogStatusListener.onRecognizeError(304);
        } else {
            recogStatusListener.onRecognizeSuccess(res);
        }
    }

    /**
     * Bitmap routes end here, with the same null-listener early return and 304 handling as the
     * path route; the caller's Bitmap is not recycled.
     */
    public static void recognizeCardBmp(Bitmap bitmap, String bizLicenseNum, double paramDouble, IRecogStatusListener recogStatusListener) {
        LogUtils.log(TAG, "recognizeCardBmp() called with: bitmap = [" + bitmap + "], rootPath = [" + bizLicenseNum + "], expand_pix = [" + paramDouble + "], listener = [" + recogStatusListener + "]");
        if (recogStatusListener == null) {
            return;
        }
        String res = sICCardUtil.RecognizeCardBmp(bitmap, bizLicenseNum, paramDouble);
        if ("304".equals(res)) {
            checkAuthorization304();
            recogStatusListener.onRecognizeError(304);
        } else {
            recogStatusListener.onRecognizeSuccess(res);
        }
    }

    public enum DescriptionType {
        description_zh,
        description_en,
    }

    /**
     * initRecognizerType maps each value to one kv_*.data model, and id_card also loads face.xml.
     */
    public enum RecognizerType {
        id_card,
        bank_card,
        business_license,
        vehicle_license,
        driver_license,
        hongkong_id_card,
        hk_mocao_taiwan_passport
    }
}
