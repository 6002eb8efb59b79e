/*
 * Wraps the ICCardUtil recognizer for bank cards. init loads the recognizer with an app key and
 * release frees it. recognize sets the recognizer type to bank_card, gets a JSON string from
 * recognizeCardYUV and hands it to setData. setData first asks checkResult whether the JSON holds
 * a non-empty "number" item, then copies known item_list keys, the top-level angle and the image
 * paths into a ResultData, the Serializable holder returned to callers. The recognizer type is
 * kept in ICCardUtil, so checkResult depends on recognize having set it before the JSON is
 * checked.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.ccrengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields; each call that reaches the recognizer goes through static
 * ICCardUtil methods, so an instance carries no recognition state of its own.
 */
public class CCREngine {

    private static final String TAG = "CCREngine";

    /**
     * Accepts a result only when the current recognizer type is bank_card and some item_list entry
     * has key "number" with a value that is non-empty once carriage returns are removed; for
     * example, a value of "\r" becomes "" and does not count. Null or empty input, malformed JSON,
     * or a missing item_list, type, key or value field all give false, because the JSONException
     * is caught and control falls through to the final return.
     */
    private boolean checkResult(String resultJson) {
        try {
            if (TextUtils.isEmpty(resultJson)) {
                return false;
            }
            JSONObject object = new JSONObject(resultJson);
            JSONArray jsonArray = object.getJSONArray("item_list");
            // The type field is only logged, but getString throws when it is absent, which makes
            // the whole result fail the check.
            String type = object.getString("type");
            LogUtils.log(TAG, "xxxxxx", ICCardUtil.getRecognizerType().toString(), type);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String key = obj.getString("key");
                String value = obj.getString("value");
                // Carriage returns are stripped only for this emptiness test; setData later stores
                // the raw value.
                value = value.replaceAll("\r", "");
                if (ICCardUtil.getRecognizerType() == ICCardUtil.RecognizerType.bank_card && "number".equals(key) && !TextUtils.isEmpty(value)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns ICCardUtil's border array as is; ISCardScanActivity copies its first eight entries
     * into its own border field.
     */
    public int[] detectBorder(byte[] imageData, int iImgWidth, int iImgHeight, int cardWidth, int qualityWidth, int qualityCenterWidth, int qualityHeight) {
        return ICCardUtil.detectBorder(imageData, iImgWidth, iImgHeight);
    }

    public String getSDKVersion() {
        return ICCardUtil.getSDKVersion();
    }

    /**
     * Scans from the last character back and returns false at the first non-digit. An empty string
     * returns true because the loop never runs. Character.isDigit also accepts non-ASCII Unicode
     * digits. A null argument throws NullPointerException at str.length(), after the log line has
     * run.
     */
    public static boolean isNumeric(String str) {
        LogUtils.log(TAG, "isNumeric() called with: str = [" + str + "]");
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public Bitmap ProcessImage(byte[] imageData, int iImgWidth, int iImgHeight, int[] border, int nRotateAngle) {
        return null;
    }

    /**
     * Overload with a horizontal flag, used by the scan activity for the trimmed image; the
     * five-argument form is used for the card-number image.
     */
    public Bitmap ProcessImage(byte[] imageData, int iImgWidth, int iImgHeight, int[] border, int nRotateAngle, boolean bHorizontal) {
        return null;
    }

    /**
     * Returns ICCardUtil's status code; ISCardScanActivity treats any non-zero value as an error
     * code and reports it through errorPreviewUI.
     */
    public int init(Context context, String app_key) {
        return ICCardUtil.initICCardRecognizer(context, app_key);
    }

    public void release() {
        ICCardUtil.releaseICCardRecognizer();
    }

    /**
     * The type must be set before recognition because checkResult accepts results only under
     * bank_card; passing false leaves resultDataNew as its empty default.
     */
    public ResultData recognize(byte[] imageData, int iImgWidth, int iImgHeight, String bankIconDirPath) {
        ICCardUtil.initRecognizerType(ICCardUtil.RecognizerType.bank_card);
        String resultJson = ICCardUtil.recognizeCardYUV(imageData, iImgWidth, iImgHeight, bankIconDirPath);
        return setData(resultJson, false);

    }

    /**
     * Same as the four-argument form, except that dataNew set to true also keeps the raw JSON
     * string in resultDataNew.
     */
    public ResultData recognize(byte[] imgData, int iImgWidth, int iImgHeight, String bankIconDir, boolean dataNew) {
        ICCardUtil.initRecognizerType(ICCardUtil.RecognizerType.bank_card);
        String resultJson = ICCardUtil.recognizeCardYUV(imgData, iImgWidth, iImgHeight, bankIconDir);
        return setData(resultJson, dataNew);
    }

    /**
     * Returns null whenever checkResult rejects the JSON, so callers read null as "no card in this
     * frame". Otherwise the JSON is parsed again and each item_list entry is matched by key;
     * unknown keys are skipped. Example: item_list
     * [{key:"number",value:"1234"},{key:"expire",value:"12/30"}] with angle 90 gives cardNumber
     * "1234", cardValidThru "12/30", rotateAngle 90, code 1 and empty image paths.
     */
    private ResultData setData(String resultJson, boolean dataNew) {
        LogUtils.log("setData() called with: resultJson = [" + resultJson + "]");
        if (!checkResult(resultJson)) {
            return null;
        }
        ResultData resultData = new ResultData();
        try {
            if (dataNew) {
                // Stored before parsing, so the raw JSON is kept even if a later step throws.
                resultData.setResultDataNew(resultJson);
            }
            JSONObject object = new JSONObject(resultJson);
            JSONArray jsonArray = object.getJSONArray("item_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String key = obj.getString("key");
                String value = obj.getString("value");
                if ("number".equals(key)) {
                    resultData.setCardNumber(value);
                } else if ("card_number_verification".equals(key)) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case; any
                    // other text, including "1", gives false.
                    resultData.setCardNumberVerification(Boolean.parseBoolean(value));
                } else if ("expire".equals(key)) {
                    resultData.setCardValidThru(value);
                } else if ("holder".equals(key)) {
                    resultData.setCardHolderName(value);
                } else if ("card_number_path".equals(key)) {
                    resultData.setBankShotsPath(value);
                } else if ("card_type".equals(key)) {
                    resultData.setCardType(value);
                } else if ("bank_name".equals(key)) {
                    resultData.setCardInsName(value);
                } else if ("bank_id".equals(key)) {
                    resultData.setCardInsId(value);
                }
                // Runs on every entry, including unknown keys. checkResult already required a
                // number item, so the list is non-empty and code always ends at 1.
                resultData.setCode(1);
            }
            // Optional top-level fields: a missing angle leaves 0, and a missing path leaves an
            // empty string.
            int angle = 0;
            if (object.has("angle")) {
                angle = object.getInt("angle");
            }
            resultData.setRotateAngle(angle);
            String oriImagePath = "";
            if (object.has("originalImagePath")) {
                oriImagePath = object.getString("originalImagePath");
            }
            resultData.setOriImagePath(oriImagePath);
            String cropImagePath = "";
            if (object.has("cropImagePath")) {
                cropImagePath = object.getString("cropImagePath");
            }
            resultData.setTrimImagePath(cropImagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log(resultData.toString());
        return resultData;
    }


    /**
     * Serializable so the scan activity can put it into an Intent extra. String fields start as
     * empty strings and ints as 0, so unset values read as "" or 0; only cardNumRect starts as
     * null.
     */
    public static class ResultData implements Serializable {
        private String resultDataNew = "";
        private String cardInsName = "";
        private String cardInsId = "";
        private String oriImagePath = "";
        private String trimImagePath = "";
        private String bankShotsPath = "";
        private String cardNumber = "";
        private String cardType = "";
        private int bankCardType;
        private String cardValidThru = "";
        private String cardHolderName = "";
        private String regtimeString = "";
        private int[] cardNumRect;
        private int rotateAngle;
        private boolean boolVertical = false;
        private boolean cardNumberVerification = false;
        private int code;

        /**
         * Fills only the six given fields; the rest keep their defaults, and code stays 0.
         */
        public ResultData(String cardNumber, String cardType, String cardValidThru, String cardHolderName, int bankCardType, String cardInsId) {
            this.cardHolderName = cardHolderName;
            this.cardType = cardType;
            this.cardNumber = cardNumber;
            this.cardValidThru = cardValidThru;
            this.cardInsId = cardInsId;
            this.bankCardType = bankCardType;
        }

        public ResultData() {
        }

        /**
         * Private alias of setCardNumRect; both write the same cardNumRect field.
         */
        private void setCardNumPos(int[] cardNumPos) {
            this.cardNumRect = cardNumPos;
        }

        public int getBankCardType() {
            return bankCardType;
        }

        public String getBankShotsPath() {
            return bankShotsPath;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardInsId() {
            return cardInsId;
        }

        public String getCardInsName() {
            return cardInsName;
        }

        /**
         * Returns the same array as getCardNumRect, the stored reference and not a copy.
         */
        public int[] getCardNumPos() {
            return cardNumRect;
        }

        public int[] getCardNumRect() {
            return cardNumRect;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardValidThru() {
            return cardValidThru;
        }

        public String getOriImagePath() {
            return oriImagePath;
        }

        public String getRegtimeString() {
            return regtimeString;
        }

        public String getResultDataNew() {
            return resultDataNew;
        }

        public int getRotateAngle() {
            return rotateAngle;
        }

        public String getTrimImagePath() {
            return trimImagePath;
        }

        public boolean isBoolVertical() {
            return boolVertical;
        }

        public boolean isCardNumberVerification() {
            return cardNumberVerification;
        }

        public void setBankCardType(int bankCardType) {
            this.bankCardType = bankCardType;
        }

        public void setBankShotsPath(String bankShotsPath) {
            this.bankShotsPath = bankShotsPath;
        }

        public void setBoolVertical(boolean boolVertical) {
            this.boolVertical = boolVertical;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public void setCardInsId(String cardInsId) {
            this.cardInsId = cardInsId;
        }

        public void setCardInsName(String cardInsName) {
            this.cardInsName = cardInsName;
        }

        public void setCardNumRect(int[] cardNumRect) {
            this.cardNumRect = cardNumRect;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setCardNumberVerification(boolean cardNumberVerification) {
            this.cardNumberVerification = cardNumberVerification;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCardValidThru(String cardValidThru) {
            this.cardValidThru = cardValidThru;
        }

        /**
         * setData sets 1 for an accepted result; ISCardScanActivity treats a code above 0 as
         * success.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setOriImagePath(String oriImagePath) {
            this.oriImagePath = oriImagePath;
        }

        public void setRegtimeString(String regtimeString) {
            this.regtimeString = regtimeString;
        }

        public void setResultDataNew(String resultDataNew) {
            this.resultDataNew = resultDataNew;
        }

        public void setRotateAngle(int rotateAngle) {
            this.rotateAngle = rotateAngle;
        }

        public void setTrimImagePath(String trimImagePath) {
            this.trimImagePath = trimImagePath;
        }

        /**
         * Arrays.toString prints a null cardNumRect as "null", so this works before any rectangle
         * is set. The text includes the card number and holder name, and setData logs it.
         */
        @Override
        public String toString() {
            return "ResultData{" +
                    "resultDataNew='" + resultDataNew + '\'' +
                    ", cardInsName='" + cardInsName + '\'' +
                    ", cardInsId='" + cardInsId + '\'' +
                    ", oriImagePath='" + oriImagePath + '\'' +
                    ", trimImagePath='" + trimImagePath + '\'' +
                    ", bankShotsPath='" + bankShotsPath + '\'' +
                    ", cardNumber='" + cardNumber + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", bankCardType=" + bankCardType +
                    ", cardValidThru='" + cardValidThru + '\'' +
                    ", cardHolderName='" + cardHolderName + '\'' +
                    ", regtimeString='" + regtimeString + '\'' +
                    ", cardNumRect=" + Arrays.toString(cardNumRect) +
                    ", rotateAngle=" + rotateAngle +
                    ", boolVertical=" + boolVertical +
                    ", cardNumberVerification=" + cardNumberVerification +
                    ", code=" + code +
                    '}';
        }
    }
}
