/*
 * Wraps the native card engine in VpuMoreCardPicPreKV and cleans up the JSON it returns.
 * Recognition calls take a file path, a Bitmap or YUV bytes. They default expand_pix, create the
 * output directory and call native code, then post_process parses the JSON into
 * RecognizeResultData. It rewrites each field with the rules for the card type that
 * ICCardUtil.getRecognizerType() reports at that moment. Quality and attack detection results go
 * through getQualityInspectionBean instead, and the other public methods mostly pass their
 * arguments straight to native code. Shared state is limited to ICCardUtil's static recognizer and
 * description type, which both post-processing paths and SetRecognizerType read at call time.
 */
package com.pelrofen.sdk.vpumorecardpicprekv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelrofen.sdk.nativelib.VpuMoreCardPicPreKV;
import com.pelrofen.sdk.vpumorecardpicprekv.models.QualityInspectionBean;
import com.pelrofen.sdk.vpumorecardpicprekv.models.RecognizeResultData;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-instance fields. Its only tie to the superclass is initRecognizer, which delegates
 * to VpuAuthManager.InitEngine after checking its arguments.
 */
public abstract class CardRecognizerBase extends VpuAuthManager {

    private static final String TAG = "ISBaseSDK";

    private static String dateFormat(String str) {
        LogUtils.log(TAG, "dateFormat() called with: str = [" + str + "]");
        StringBuffer buffer = new StringBuffer();
        Pattern pattern = Pattern.compile("\\d+|年|月|日|长|期|至|不约定期限|-|\\.|\\/");
        String s = str.replace("O", "0").replace("I", "1")
                .replace("Z", "2");
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            buffer.append(matcher.group(0));
        }
        LogUtils.log(buffer.toString());
        return buffer.toString();
    }

    /**
     * Rebuilds a space-separated string with each token's leading character upper-cased, joined by
     * single spaces. The replace targets every occurrence of that character in the token. Example:
     * "tai man" gives "Tai Man". Empty tokens from repeated spaces are skipped.
     */
    private static String extracted(String value) {
        LogUtils.log(TAG, "extracted() called with: value = [" + value + "]");
        String[] split = value.split(" ");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            String trim = split[i].trim();
            LogUtils.log(TAG, trim);
            if (!TextUtils.isEmpty(trim)) {
                String replace = trim.replace(split[i].substring(0, 1),
                        trim.substring(0, 1).toUpperCase());
                buffer.append(replace);
                buffer.append(" ");
            }
        }
        return buffer.toString().trim();
    }

    /**
     * Maps each recognizer enum to the string that SetRecognizerType hands to native code. Every
     * value equals the enum constant's name. The map is rebuilt on every call.
     */
    private HashMap<ICCardUtil.RecognizerType, String> getCardTypeMap() {
        HashMap<ICCardUtil.RecognizerType, String> recognizerMap = new HashMap<>();
        recognizerMap.put(ICCardUtil.RecognizerType.id_card, "id_card");
        recognizerMap.put(ICCardUtil.RecognizerType.bank_card, "bank_card");
        recognizerMap.put(ICCardUtil.RecognizerType.business_license, "business_license");
        recognizerMap.put(ICCardUtil.RecognizerType.vehicle_license, "vehicle_license");
        recognizerMap.put(ICCardUtil.RecognizerType.driver_license, "driver_license");
        recognizerMap.put(ICCardUtil.RecognizerType.hongkong_id_card, "hongkong_id_card");
        recognizerMap.put(ICCardUtil.RecognizerType.hk_mocao_taiwan_passport, "hk_mocao_taiwan_passport");
        return recognizerMap;
    }

    /**
     * Null or empty JSON returns null. "304" triggers ICCardUtil.checkAuthorization304() and is
     * returned unchanged. Any other input is parsed, adjusted and re-serialised.
     */
    private String getQualityInspectionBean(String json) {
        LogUtils.log(TAG, "getQualityInspectionBean() called with: qualityInspection = [" + json + "]");
        if (TextUtils.isEmpty(json)) return null;
        if ("304".equals(json)) {
            ICCardUtil.checkAuthorization304();
            return json;
        }
        // Any parse failure, or a missing nested object that causes a NullPointerException, is
        // rethrown wrapped in a RuntimeException. post_process, by contrast, swallows its errors
        // and returns null.
        try {
            Gson gson = new Gson();
            QualityInspectionBean qualityInspectionBean = gson.fromJson(json, QualityInspectionBean.class);
            String crop_image_style = qualityInspectionBean.getCrop_image_style();
            QualityInspectionBean.DetectRiskBean detect_risk = qualityInspectionBean.getDetect_risk();
            QualityInspectionBean.DetectRiskBean.RiskDetailsBean risk_details = detect_risk.getRisk_details();
            List<String> risk_type = detect_risk.getRisk_type();
            // For bank cards only, an "un-integrity" risk is dropped from risk_type, and the
            // integrity detail is overwritten so the two stay consistent.
            if (ICCardUtil.getRecognizerType() == ICCardUtil.RecognizerType.bank_card) {
                if (risk_type.contains("un-integrity")) {
                    risk_type.remove("un-integrity");
                    risk_details.getIntegrity().setResult("True/是");
                }
            }
            LogUtils.log(crop_image_style);
            // When the trimmed crop style equals this literal, the style detail is set to the same
            // literal and "screen_remark" is appended to risk_type. The three log calls
            // dereference front_back, object and style, so each of them must be present in the
            // JSON.
            if (!TextUtils.isEmpty(crop_image_style) && "翻拍".equals(crop_image_style.trim())) {
                QualityInspectionBean.DetectRiskBean.RiskDetailsBean.FrontBackBean front_back = risk_details.getFront_back();
                QualityInspectionBean.DetectRiskBean.RiskDetailsBean.ObjectBean object = risk_details.getObject();
                QualityInspectionBean.DetectRiskBean.RiskDetailsBean.StyleBean style = risk_details.getStyle();
                LogUtils.log(style.getResult());
                LogUtils.log(object.getResult());
                LogUtils.log(front_back.getResult());
                style.setResult("翻拍");
                risk_type.add("screen_remark");
            }
            return gson.toJson(qualityInspectionBean);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String numbers(String str) {
        LogUtils.log(TAG, "numbers() called with: str = [" + str + "]");
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            Pattern pattern = Pattern.compile("\\d+|\\s+|x|X");
            String s = str.toUpperCase().replace("O", "0").replace("I", "1")
                    .replace("Z", "2");
            Matcher matcher = pattern.matcher(s);
            while (matcher.find()) {
                buffer.append(matcher.group(0));
            }
            LogUtils.log(buffer.toString());
            return buffer.toString();
        }
    }

    /**
     * Keeps ASCII letters and digits only, with no letter-to-digit substitution. Example: "91-3AB
     * 0" becomes "913AB0".
     */
    private static String numbersAndLetter(String str) {
        LogUtils.log(TAG, "numbersAndLetter() called with: str = [" + str + "]");
        StringBuffer buffer = new StringBuffer();
        Pattern pattern = Pattern.compile("\\d+|[0-9A-Za-z]");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            buffer.append(matcher.group(0));
        }
        LogUtils.log(buffer.toString());
        return buffer.toString();
    }

    /**
     * Rewrites only the card number, through numbers, and the expiry, through dateFormat. Every
     * other key keeps the engine's value.
     */
    private void post_process_bank_card(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        // A null key makes this String switch throw, and post_process catches that and returns
        // null for the whole result. The same applies to every per-type method except the Hong
        // Kong ID one.
        switch (key) {
            case "number":
                itemListBean.setValue(numbers(value).trim());
                break;
            case "expire":
                itemListBean.setValue(dateFormat(value).trim());
                break;
            case "holder":
            case "card_type":
            case "bank_name":
            case "bank_id":
            default:
                break;
        }
    }

    private static void post_process_business_license(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        switch (key) {
            case "BizLicenseCreditCode":
                itemListBean.setValue(numbersAndLetter(value).trim());
                break;
            case "BizLicenseRegistrationCode":
            case "BizLicenseSerialNumber":
                itemListBean.setValue(numbers(value).trim());
                break;
            case "BizLicenseOperatingPeriod":
            case "BizLicenseStartTime":
            case "BizLicenseRegistrationDate":
                itemListBean.setValue(dateFormat(value).trim());
                break;
            default:
                break;
        }
    }

    /**
     * Only validate_date, birthday and issue_date are rewritten. The default label is grouped with
     * the listed keys, so any unlisted key also falls through unchanged.
     */
    private void post_process_driver_license(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        switch (key) {
            case "generation_time":
            case "current_time":
            case "name":
            case "number":
            case "typeStr":
            case "state":
            case "remarks":
            case "sex":
            case "address":
            case "file_number":
            case "number_second":
            case "drive_type":
            case "driver_license_seal":
            case "name_second":
            case "nationality":
            case "valid_period_from":
            case "cumulative_score":
            default:
                break;
            case "validate_date":
            case "birthday":
            case "issue_date":
                itemListBean.setValue(dateFormat(value).trim());
                break;
        }
    }

    // No field of this card type is post-processed yet
    private void post_process_hk_mocao_taiwan_passport(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        // Every key, listed or not, reaches break, so the item's value is left as it is.
        switch (key) {
            case "name":
            case "name_pinyin":
            case "birth_place":
            case "id_card_number":
            case "card_number":
            case "issue_place":
            case "remarks_for_hong_kong":
            case "gender":
            case "birth_date":
            case "issue_date":
            case "card_valid_period":
            case "class_for_hong_kong":
            case "contact_valid_period_for_hong_kong":
            case "class_for_macao":
            case "contact_valid_period_for_macao":
            case "remarks_for_macao":
            case "MRZ_code":
            case "issue_agency":
            default:
                break;
        }
    }

    /**
     * This is the only per-type method that guards against a null key, returning early and leaving
     * the item untouched.
     */
    private static void post_process_hongkong_id_card(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        if (key == null) {
            return;
        }
        switch (key) {
            case "symbols":
                String replace = value.replace("0", "O").replace("1", "I")
                        .replace("2", "Z").replace("<", "K");
                itemListBean.setValue(replace.trim());
                break;
            case "name":
                // Removes every character outside the CJK range U+4E00 to U+9FA5, so Latin
                // letters, digits and spaces all disappear.
                String replace1 = value.replaceAll("[^\\u4e00-\\u9fa5]+", "")
                        .replace(" ", "");
                itemListBean.setValue(replace1);
                break;
            case "name_code":
                String string = value.replace(" ", "");
                // After spaces are stripped, a space is inserted after every complete group of
                // four characters and the trailing one is trimmed. Example: "12345678" becomes
                // "1234 5678", and "123456" becomes "1234 56".
                String replace2 = string.replaceAll("(.{4})", "$1 ");
                itemListBean.setValue(replace2.trim());
                break;
            case "first_issue_date":
                String replace3 = value.replace("O", "0").replace("I", "1");
                if (!replace3.endsWith(")")) {
                    replace3 = replace3 + ")";
                }
                if (!replace3.startsWith("(")) {
                    replace3 = "(" + replace3;
                }
                replace3 = replace3.replace(" ", "");
                itemListBean.setValue(replace3.trim());
                break;
            case "id_number":
                // Values that already end in ')' are left exactly as the engine gave them, spaces
                // included. Otherwise ')' is appended and spaces are removed. Example: "A123456(7"
                // becomes "A123456(7)".
                if (!value.endsWith(")")) {
                    String replace4 = value + ")";
                    replace4 = replace4.replace(" ", "");
                    itemListBean.setValue(replace4.trim());
                }
                break;
            case "english_name":
                String english_name = value.replace("0", "O").replace("1", "I")
                        .replace("<", "K");
                StringBuffer buffer = new StringBuffer();
                String[] split = english_name.split(",");
                // With a comma, the part before it gets its leading character upper-cased,
                // followed by ", ", and only the second part is kept, word-capitalised by
                // extracted. Example: "chan,tai man" becomes "Chan, Tai Man". An empty first part
                // drops the prefix and comma, and a trailing comma leaves one element, so the
                // input takes the else branch.
                if(split.length>1){
                    if(!TextUtils.isEmpty(split[0])) {
                        buffer.append(split[0].replace(split[0].substring(0, 1), split[0].substring(0, 1).toUpperCase()));
                        buffer.append(", ");
                    }
                    buffer.append(extracted(split[1]));
                }else{
                    buffer.append(english_name.replace(english_name.substring(0, 1), english_name.substring(0, 1).toUpperCase()));
                }
                itemListBean.setValue(buffer.toString().trim());
                break;
            case "sex":
                // Normalises to exactly "女F" or "男M". The empty branch cannot run from
                // post_process, because that caller skips empty values.
                if (TextUtils.isEmpty(value)) {
                    itemListBean.setValue("男M");
                } else if (!"女F".equals(value) && !"男M".equals(value)) {
                    boolean b1 = value.startsWith("女") || value.contains("女")
                            || value.contains("F") || value.contains("f");
                    boolean b2 = value.startsWith("男") || value.contains("男")
                            || value.contains("M") || value.contains("m");
                    // The female markers are tested first, so a value containing both, such as
                    // "FM", becomes "女F". Anything with neither marker defaults to "男M".
                    if (b1) {
                        itemListBean.setValue("女F");
                    } else if (b2) {
                        itemListBean.setValue("男M");
                    } else {
                        itemListBean.setValue("男M");
                    }
                }
                break;
        }
    }

    /**
     * The ID number goes through numbers, which keeps 'X' check characters. The birth date and
     * validity period go through dateFormat, and name, nationality, address and gender are
     * untouched.
     */
    private static void post_process_id_card(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        switch (key) {
            case "name":
            case "nationality":
            case "addr":
            case "gender":
                break;
            case "id_number":
                itemListBean.setValue(numbers(value).trim());
                break;
            case "birth":
                itemListBean.setValue(dateFormat(value).trim());
                break;
            case "validate_date":
                itemListBean.setValue(dateFormat(value).trim());
                break;
            default:
                break;
        }
    }

    /**
     * Only the two date keys are rewritten. All others, including unlisted ones, keep their
     * values.
     */
    private void post_process_vehicle_license(RecognizeResultData.ItemListBean itemListBean, String key, String value) {
        switch (key) {
            case "register_date":
            case "issue_date":
                itemListBean.setValue(dateFormat(value).trim());
                break;
            case "plate_no":
            case "vehicle_type":
            case "owner":
            case "address":
            case "use_character":
            case "model":
            case "vin":
            case "vehicle_license_seal":
            case "engine_no":
            case "plate_no_second":
            case "person_number":
            case "file_number":
            case "total_quality":
            case "curing_quality":
            case "load_quality":
            case "size":
            case "tow_quality":
            case "remarks":
            case "test_valid":
            case "test_record":
            case "code":
            default:
                break;
        }
    }

    /**
     * Converts the description language for native code: Chinese gives 0, English gives 1, and any
     * other value, including null, gives -1.
     */
    private int setDescriptionType(ICCardUtil.DescriptionType descriptionType) {
        int descriptionTypeTmp = -1;
        if (descriptionType == ICCardUtil.DescriptionType.description_zh) {
            descriptionTypeTmp = 0;
        } else if (descriptionType == ICCardUtil.DescriptionType.description_en) {
            descriptionTypeTmp = 1;
        }
        return descriptionTypeTmp;
    }

    /**
     * Passes the arguments straight to native code and returns its string without post-processing.
     */
    public String CheckCardFace(String face_model_path, String img_path, String image_face_path) {
        LogUtils.log("CheckCardFace() called with: face_model_path = [" + face_model_path + "], img_path = [" + img_path + "], image_face_path = [" + image_face_path + "]");
        return VpuMoreCardPicPreKV.checkCardFace(face_model_path, img_path, image_face_path);
    }

    public String DetectImageAndAttack(String model_path_mnn_cls, String imgPath) {
        LogUtils.log("DetectImageAndAttack() called with: model_path_mnn_cls = [" + model_path_mnn_cls + "], imgPath = [" + imgPath + "]");
        // A null or empty native result returns null, and a result that fails to parse throws a
        // RuntimeException.
        String str = VpuMoreCardPicPreKV.detectImageAndAttack(model_path_mnn_cls, imgPath);
        return getQualityInspectionBean(str);
    }

    public String DetectImageAndAttackBmp(String model_path_mnn_cls, Bitmap imgBitmap) {
        // A null bitmap is rejected before any native call.
        if (imgBitmap == null) {
            throw new RuntimeException("imgBitmap cannot be null, please specify one");
        }
        LogUtils.log("DetectImageAndAttack() called with: model_path_mnn_cls = [" + model_path_mnn_cls + "], imgPath = [" + imgBitmap + "]");
        String str = VpuMoreCardPicPreKV.detectImageAndAttackBmp(model_path_mnn_cls, imgBitmap);
        return getQualityInspectionBean(str);
    }

    public String GetVersion() {
        LogUtils.log("GetVersion() called");
        return VpuMoreCardPicPreKV.GetVersion();
    }

    /**
     * A non-positive expand_pix is replaced with 10. A non-empty rootPath directory is created if
     * missing, and the return value of mkdirs is not checked. The native JSON is then normalised
     * by post_process, which may return null.
     */
    public String RecognizeCard(String picPath, String rootPath, double expand_pix) {
        LogUtils.log("RecognizeCard() called with: picPath = [" + picPath + "], rootPath = [" + rootPath + "], expand_pix = [" + expand_pix + "]");
        // The default is applied after the log line, so the log shows the value the caller passed
        // rather than the value actually used.
        if (expand_pix <= 0) {
            expand_pix = 10d;
        }
        if (TextUtils.isEmpty(picPath)) {
            throw new RuntimeException("picPath cannot be null, please specify one");
        }
        if (!TextUtils.isEmpty(rootPath)) {
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String str = VpuMoreCardPicPreKV.RecognizeCard(picPath, rootPath, expand_pix);
        return post_process(str);
    }

    /**
     * 识别方法，入参为bitmap对象
     */
    public String RecognizeCardBmp(Bitmap picPath, String rootPath, double expand_pix) {
        // This overload applies the default before logging, so its log shows the effective
        // expand_pix.
        if (expand_pix <= 0) {
            expand_pix = 10d;
        }
        LogUtils.log("RecognizeCard() called with: picPath = [" + picPath + "], rootPath = [" + rootPath + "], expand_pix = [" + expand_pix + "]");
        if (picPath == null) {
            throw new RuntimeException("picPath cannot be null, please specify one");
        }
        if (!TextUtils.isEmpty(rootPath)) {
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String res = VpuMoreCardPicPreKV.RecognizeCardBmp(picPath, rootPath, expand_pix);
        return post_process(res);
    }

    /**
     * 识别方法，入参为yuv数据以及宽高
     */
    public String RecognizeCardYUV(byte[] imgYUV, int width, int height, String
            saveRectifyImgPath, double expand_pix) {
        LogUtils.log("recognizeCardYUV() called with: data = [" + imgYUV + "], width = [" + width + "], height = [" + height + "], rootPath = [" + saveRectifyImgPath + "], expand_pix = [" + expand_pix + "]");
        // Only the byte array is checked. Width and height are passed to native code unvalidated.
        if (imgYUV == null || imgYUV.length == 0) {
            throw new RuntimeException("data cannot be null, please specify one");
        }
        if (expand_pix <= 0) {
            expand_pix = 10d;
        }
        if (!TextUtils.isEmpty(saveRectifyImgPath)) {
            File file = new File(saveRectifyImgPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String res = VpuMoreCardPicPreKV.RecognizeCardYUV(imgYUV, width, height,
                saveRectifyImgPath, expand_pix);
        return post_process(res);
    }

    public int SetCustomPath(String custom_path) {
        LogUtils.log("SetCustomPath() called with: custom_path = [" + custom_path + "]");
        return VpuMoreCardPicPreKV.setCustomPath(custom_path);
    }

    public int SetFaceModelPath(String face_model_path) {
        LogUtils.log("SetFaceModelPath() called with: face_model_path = [" + face_model_path + "]");
        // A path that does not exist on disk is sent to native code as null instead of the bad
        // path.
        File file = new File(face_model_path);
        if (!file.exists()) {
            face_model_path = null;
        }
        return VpuMoreCardPicPreKV.setFaceModelPath(face_model_path);
    }

    public int SetRecognizerType(String model_path_bankcard_idcard, ICCardUtil.RecognizerType recognizerType) {
        LogUtils.log("SetRecognizerType() called with: model_path_bankcard_idcard = [" + model_path_bankcard_idcard + "], recognizerType = [" + recognizerType + "]");
        // Maps the enum to the integers 0 through 6 in declaration order. A null or unmatched type
        // stays -1, and its map lookup yields a null name.
        int Recognizer = -1;
        if (recognizerType == ICCardUtil.RecognizerType.id_card) {
            Recognizer = 0;
        } else if (recognizerType == ICCardUtil.RecognizerType.bank_card) {
            Recognizer = 1;
        } else if (recognizerType == ICCardUtil.RecognizerType.business_license) {
            Recognizer = 2;
        } else if (recognizerType == ICCardUtil.RecognizerType.vehicle_license) {
            Recognizer = 3;
        } else if (recognizerType == ICCardUtil.RecognizerType.driver_license) {
            Recognizer = 4;
        } else if (recognizerType == ICCardUtil.RecognizerType.hongkong_id_card) {
            Recognizer = 5;
        } else if (recognizerType == ICCardUtil.RecognizerType.hk_mocao_taiwan_passport) {
            Recognizer = 6;
        }
        // Checked after the mapping, so a missing model path throws even when the type is valid.
        if (TextUtils.isEmpty(model_path_bankcard_idcard)) {
            throw new RuntimeException("model_path_bankcard_idcard cannot be null, please specify one");
        }
        String s = getCardTypeMap().get(recognizerType);
        // The description type is read from ICCardUtil's static setting at call time. The
        // recognizerType argument is not stored by this method, and post_process chooses its rules
        // from ICCardUtil.getRecognizerType(), so the two must agree.
        return VpuMoreCardPicPreKV.setRecognizerType(model_path_bankcard_idcard, Recognizer, s, setDescriptionType(ICCardUtil.getDescriptionType()));
    }

    public int SetVerification(int verification) {
        LogUtils.log("SetVerification() called with: verification = [" + verification + "]");
        return VpuMoreCardPicPreKV.setVerification(verification);
    }

    public int detectBorder(String path, int[] boder) {
        LogUtils.log("detectBorder() called with: path = [" + path + "], border = [" + boder + "]");
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("path cannot be null, please specify one");
        }
        // The caller's array is passed unchanged to native code, and the native status code is
        // returned as is.
        int res = VpuMoreCardPicPreKV.detectBorder(path, boder);
        return res;
    }

    public String detectYuvImageAndAttack(String model_path_mnn_cls, byte[] yuvImage, int width, int height) {
        LogUtils.log("detectYuvImageAndAttack() called with: model_path_mnn_cls = [" + model_path_mnn_cls + "], yuvImage = [" + yuvImage + "], width = [" + width + "], height = [" + height + "]");
        // Unlike the Bitmap overload, yuvImage is not checked before the native call.
        String str = VpuMoreCardPicPreKV.detectYuvImageAndAttack(model_path_mnn_cls, yuvImage, width, height);
        return getQualityInspectionBean(str);
    }

    /**
     * Checks run in a fixed order: calling thread, context, app key, model path. The first failure
     * throws, and the app key is masked in the log.
     */
    public int initRecognizer(Context context, String appKey, String model_path_mnn_det) {
        LogUtils.log("initRecognizer() called with: context = [" + context + "], appKey = [***], model_path_mnn_det = [" + model_path_mnn_det + "]");
        if (isMainThread()) {
            throw new RuntimeException("please initialize in child thread");
        }
        if (context == null) {
            throw new RuntimeException("context cannot be null, please specify one");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("appKey cannot be null, please specify one");
        }
        if (TextUtils.isEmpty(model_path_mnn_det)) {
            throw new RuntimeException("model_path_mnn_det cannot be null, please specify one");
        }
        return super.InitEngine(context, appKey, model_path_mnn_det);
    }

    public boolean isMainThread() {
        // A background thread without a Looper has a null myLooper(), so this returns false there.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public int openCatchRaw(int boolopenraw) {
        LogUtils.log("openCatchRaw() called with: boolopenraw = [" + boolopenraw + "]");
        return VpuMoreCardPicPreKV.OpenCatchRaw(boolopenraw);
    }

    public String post_process(String str) {
        LogUtils.log(str);
        // An empty input returns null, and "304" is returned unchanged without the authorization
        // check that getQualityInspectionBean performs.
        if (TextUtils.isEmpty(str)) return null;
        if ("304".equals(str)) {
            return str;
        }
        try {
            Gson gson = new Gson();
            RecognizeResultData recognizeResultData = gson.fromJson(str, RecognizeResultData.class);
            List<RecognizeResultData.ItemListBean> item_list = recognizeResultData.getItem_list();
            if (item_list != null) {
                for (RecognizeResultData.ItemListBean itemListBean : item_list) {
                    String key = itemListBean.getKey();
                    String value = itemListBean.getValue();
                    // Items with a null or empty value are skipped, so per-type rules never see
                    // empty strings. Items are mutated in place and the whole object is
                    // re-serialised afterwards.
                    if (!TextUtils.isEmpty(value)) {
                        // A null recognizer type makes this enum switch throw, which the catch
                        // below turns into a null return.
                        switch (ICCardUtil.getRecognizerType()) {
                            case id_card:
                                post_process_id_card(itemListBean, key, value);
                                break;
                            case bank_card:
                                post_process_bank_card(itemListBean, key, value);
                                break;
                            case business_license:
                                post_process_business_license(itemListBean, key, value);
                                break;
                            case vehicle_license:
                                post_process_vehicle_license(itemListBean, key, value);
                                break;
                            case driver_license:
                                post_process_driver_license(itemListBean, key, value);
                                break;
                            case hongkong_id_card:
                                post_process_hongkong_id_card(itemListBean, key, value);
                                break;
                            case hk_mocao_taiwan_passport:
                                post_process_hk_mocao_taiwan_passport(itemListBean, key, value);
                                break;
                        }
                    }
                }
            }
            String s = gson.toJson(recognizeResultData);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(e);
        }
        return null;
    }

    public void releaseRecognizer() {
        LogUtils.log("releaseRecognizer() called");
        try {
            VpuMoreCardPicPreKV.ReleaseMemory();
        } catch (UnsatisfiedLinkError throwable) {
            throwable.printStackTrace();
        }
    }

    public void setLogLevel(int logLevel) {
        LogUtils.log("setLogLevel() called with: logLevel = [" + logLevel + "]");
        VpuMoreCardPicPreKV.setLogLevel(logLevel);
    }

    public int trimImage(String path, String out_path, int expansionCrop) {
        // Logs at error level through android.util.Log directly, so it bypasses LogUtils and its
        // level setting.
        Log.e("trimImage", "trimImage() called with: path = [" + path + "], out_path = [" + out_path + "], expansionCrop = [" + expansionCrop + "]");
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("path cannot be null, please specify one");
        }
        if (TextUtils.isEmpty(out_path)) {
            throw new RuntimeException("out_path cannot be null, please specify one");
        }
        // expansionCrop is passed to native code without validation, and the native status code is
        // returned.
        int res = VpuMoreCardPicPreKV.trimImageS(path, out_path, expansionCrop);
        return res;
    }

    public int detectBorder(byte[] yuvImage, int width, int height, int[] outBorders) {
        LogUtils.log("detectBorder() called with: yuvImage = [" + yuvImage + "], width = [" + width + "], height = [" + height + "], outBorders = [" + outBorders + "]");
        if (yuvImage == null || yuvImage.length == 0) {
            throw new RuntimeException("yuvImage cannot be null, please specify one");
        }
        // The YUV overload calls the separate native entry detectBorderYUV2 and returns its status
        // unchanged.
        int res = VpuMoreCardPicPreKV.detectBorderYUV2(yuvImage, width, height, outBorders);
        return res;

    }
}
