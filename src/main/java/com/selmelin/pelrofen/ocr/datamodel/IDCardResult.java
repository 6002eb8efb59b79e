/*
 * Holds the fields read from a scanned identity card and builds them from the scan engine's JSON.
 * parse collects the "item_list" key/value pairs into a map and copies the known keys into fields.
 * It passes each image path with a prefix to FileUtils.rename and stores the returned value.
 */
package com.selmelin.pelrofen.ocr.datamodel;

import com.selmelin.pelrofen.ocr.FileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ID-card result with type 0. The angel field is copied from the engine's JSON key "angle".
 */
public class IDCardResult extends BaseResult {
    public String name;
    public String sex;
    public String national;
    public String birthday;
    public String address;
    public String id;
    public String issueauthority;
    public String validity;
    public String idShotsPath;
    public String avatarPath;
    public String oriImagePath;
    public boolean isFront;
    public int angel;
    public String trimImagePath;

    public IDCardResult() {
        super();
        type = 0;
    }

    public static IDCardResult parse(String string) {
        IDCardResult detailBean = new IDCardResult();
        HashMap<String, String> map;
        try {
            // Success is set up front. Any exception below turns it into state -1 with the failure
            // message; fields set before the throw remain.
            detailBean.state = 1;
            detailBean.message = "信息获取成功";
            JSONObject cardInfo = new JSONObject(string);
            // optJSONArray returns null when "item_list" is missing, so the length call throws and
            // the result becomes the failure case.
            JSONArray cardValue = cardInfo.optJSONArray("item_list");
            map = new HashMap<String, String>();
            int length = cardValue.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = cardValue.getJSONObject(i);
                String key = item.getString("key");
                // Unlike getString, optString does not throw for a missing value; a missing "key"
                // still throws.
                String value = item.optString("value");
                map.put(key, value);
            }
            // Only the text "true", in any letter case, sets isFront. A missing entry or any other
            // text leaves it false.
            detailBean.isFront = "true".equalsIgnoreCase(map.get("isFront"));
            detailBean.name = map.get("name");
            detailBean.sex = map.get("sex");
            detailBean.national = map.get("nationality");
            detailBean.birthday = map.get("birth");
            detailBean.address = map.get("address");
            detailBean.id = map.get("id_number");
            detailBean.issueauthority = map.get("issue_authority");
            detailBean.validity = map.get("validate_date");
            detailBean.oriImagePath = FileUtils.rename(cardInfo.optString("originalImagePath"), "idcard_ori");
            // Defaults to 0 when "angle" is missing or not numeric.
            detailBean.angel = cardInfo.optInt("angle", 0);
            detailBean.idShotsPath = FileUtils.rename(map.get("id_number_path"), "idcard_number");
            detailBean.avatarPath = FileUtils.rename( map.get("avatar_path"), "idcard_avatar");
            detailBean.trimImagePath = FileUtils.rename(cardInfo.optString("cropImagePath"), "idcard_trim");
        } catch (Exception e) {
            detailBean.state = -1;
            detailBean.message = "信息获取失败";
        }
        return detailBean;
    }
}
