/*
 * Wraps the static ICCardUtil recognizer behind an instance API and turns its JSON output into
 * ResultData objects. Callers initialise with initIDCardScan, send preview frames to recognize or
 * detectBorder, and call release when done. The recognize overloads that return ResultData first
 * set the recognizer type to id_card, then decode the frame, then hand the JSON to setData.
 * setData uses checkResult as a gate before copying item fields across. The recognizer type and
 * the cross-check setting go through static ICCardUtil calls rather than fields here.
 */
package com.pelrofen.sdk.vpumorecardpicprekv.idcardscan;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDCardScanSDK {
    private static final String TAG = "IDCardScanSDK";
    /**
     * These values go through setRecognizeCrossCheck to ICCardUtil.setVerification; the scan
     * activity uses OPEN_COMOLETE_CHECK (1) when its intent has no cross-check extra.
     */
    public static final int CLOSE_COMOLETE_CHECK = 0;
    public static final int OPEN_COMOLETE_CHECK = 1;

    /**
     * Accepts a JSON string only when the current recognizer type is id_card and some item_list
     * entry has key id_number or validate_date with a value that is not empty once carriage
     * returns are removed. For example, a validate_date value that is a lone carriage return
     * strips to empty and does not count. Null or empty input, a missing item_list or type key,
     * and malformed JSON all give false; with any other recognizer type nothing matches and false
     * is returned.
     */
    private boolean checkResult(String jsonResult) {
        try {
            if (TextUtils.isEmpty(jsonResult)) {
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONArray jsonArray = jsonObject.getJSONArray("item_list");
                // The type is read only for the log line below, but a missing type key still
                // throws and rejects the result.
                String resultType = jsonObject.getString("type");

                LogUtils.log(TAG, "xxxxxx", ICCardUtil.getRecognizerType().toString(), resultType);

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    String strType = itemObj.getString("key");
                    String strValue = itemObj.getString("value").replaceAll("\r", "");

                    if (ICCardUtil.getRecognizerType() ==
                            ICCardUtil.RecognizerType.id_card) {
                        if ("id_number".equals(strType)
                                && !TextUtils.isEmpty(strValue)) {
                            return true;
                        } else if ("validate_date".equals(strType)
                                && !TextUtils.isEmpty(strValue)) {
                            return true;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public void setRecognizeCrossCheck(int crossChecked) {
        ICCardUtil.setVerification(crossChecked);
    }

    /**
     * Returns the recognizer's raw JSON string without parsing it and without the id_card type
     * setup that the other overloads do.
     */
    public String recognize(byte[] data, int width, int height,
                            String jpegPath, int corp_num, double scale) {

        return ICCardUtil.recognizeCardYUV(data, width, height, jpegPath);
    }

    /**
     * 初始化识别库
     * @param context
     * @param supportDoublerecognizer
     * @return 错误码，0 表示成功
     */
    public int initIDCardScan(Context context, String supportDoublerecognizer) {
        return ICCardUtil.initICCardRecognizer(context, supportDoublerecognizer);
    }

    public void setSavefileNameStringAvar(String faceName) {
        // no-op
    }

    public void setSavefileNameStringShotIdCard(String faceName) {
        // no-op
    }

    /**
     * Sets the recognizer type to id_card, decodes the frame with tempDirPath as the path
     * argument, and parses the result through setData without keeping the raw JSON; returns null
     * when checkResult rejects the output.
     */
    public ResultData recognize(byte[] data, int width, int height,
                                String tempDirPath) {

        ICCardUtil.initRecognizerType(ICCardUtil.RecognizerType.id_card);

        String jsonResult = ICCardUtil.recognizeCardYUV(data, width, height, tempDirPath);

        return setData(jsonResult, false);

    }

    /**
     * Same flow as the four-argument overload, except that data_new decides whether setData also
     * stores the raw JSON on the result.
     */
    public ResultData recognize(byte[] data, int width, int height,
                                String tempDirPath, boolean data_new) {

        ICCardUtil.initRecognizerType(ICCardUtil.RecognizerType.id_card);

        String jsonResult = ICCardUtil.recognizeCardYUV(data, width, height, tempDirPath);

        return setData(jsonResult, data_new);
    }


    /**
     * 检测身份证边界位置。
     *
     * @param image_data 待检测的图像。
     * @param orig_width 图像宽度。
     * @param orig_height 图像高度。
     * @param scan_x 未使用。
     * @param scan_y 未使用。
     * @param scan_width 未使用。
     * @param scan_height 未使用。
     * @return 检测到的身份证区域在图像中的位置坐标。
     */
    public int[] detectBorder(byte[] image_data, int orig_width, int orig_height,
                              int scan_x, int scan_y, int scan_width, int scan_height) {
        return ICCardUtil.detectBorder(image_data, orig_width, orig_height);
    }

    public static String getVersion() {
        return ICCardUtil.getSDKVersion();
    }

    /**
     * Returns null when checkResult rejects the data; otherwise returns a ResultData filled from
     * each item_list entry by key. The front flag follows whichever of id_number or validate_date
     * with a non-empty value comes last: id_number sets it true and validate_date sets it false,
     * so a list with id_number then validate_date ends as back. Values here keep any carriage
     * returns that checkResult stripped.
     */
    public ResultData setData(String data, final boolean data_new) {
        LogUtils.log("setData() called with: resultJson = [" + data + "]");

        ResultData resultData;

        if (!checkResult(data)) {
            return null;
        } else {
            resultData = new ResultData();

            // The raw JSON is stored before parsing, so it is present even if parsing below fails
            // part way.
            if (data_new) {
                resultData.setResultDataNew(data);
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("item_list");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    String strType = itemObj.getString("key");
                    String strValue = itemObj.getString("value");

                    if ("id_number".equals(strType)
                            && !TextUtils.isEmpty(strValue)) {

                        resultData.setId(strValue);
                        resultData.setFront(true);

                    } else if ("name".equals(strType)) {

                        resultData.setName(strValue);

                    } else if ("sex".equals(strType)) {

                        resultData.setSex(strValue);

                    } else if ("nationality".equals(strType)) {

                        resultData.setNational(strValue);

                    } else if ("birth".equals(strType)) {

                        resultData.setBirthday(strValue);

                    } else if ("address".equals(strType)) {

                        resultData.setAddress(strValue);

                    } else if ("issue_authority".equals(strType)) {

                        resultData.setIssueauthority(strValue);

                    } else if ("validate_date".equals(strType) && !TextUtils.isEmpty(strValue)) {

                        resultData.setValidity(strValue);
                        resultData.setFront(false);

                    } else if ("id_number_path".equals(strType)) {

                        resultData.setIdShotsPath(strValue);

                    } else if ("avatar_path".equals(strType)) {

                        resultData.setAvatarPath(strValue);
                    }
                }

                // The top-level angle and image paths are optional; a missing key becomes 0 or an
                // empty string, so these three paths are not null unless an exception was thrown
                // before this point.
                resultData.setAngel(jsonObject.has("angle") ? jsonObject.getInt("angle") : 0);
                resultData.setOriImagePath(jsonObject.has("originalImagePath") ? jsonObject.getString("originalImagePath") : "");
                resultData.setTrimImagePath(jsonObject.has("cropImagePath") ? jsonObject.getString("cropImagePath") : "");
                resultData.setPolylinesPath(jsonObject.has("polylinesPath") ? jsonObject.getString("polylinesPath") : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.log(resultData.toString());
        return resultData;
    }

    public void setSaveOriImageFileName(String fileName) {
        // no-op
    }

    public void setSaveTrimImageFileName(String fileName) {
        // no-op
    }

    public void setSaveLogToFile(boolean saveLogToFile) {
        // no-op
    }

    public void setFileNameStringOriBack(String fileName) {
        // no-op
    }

    public void setFileNameStringTrimBack(String fileName) {
        // no-op
    }

    public void release() {
        ICCardUtil.releaseICCardRecognizer();
    }
}
