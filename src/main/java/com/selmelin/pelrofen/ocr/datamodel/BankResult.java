/*
 * Holds the fields of a scanned bank card, tagged type 1, and builds them from the scan engine's
 * JSON. parse collects the "item_list" key/value pairs into a map, copies the known keys into
 * fields, and passes the cropped image path to FileUtils.rename.
 */
package com.selmelin.pelrofen.ocr.datamodel;

import com.selmelin.pelrofen.ocr.FileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankResult extends BaseResult {
    public String cardNumber;
    public String cardHolderName;
    public String cardValidThru;
    public String cardInsName;
    public String cardInsId;
    public String bankCardType;
    public String creditCardType;
    public String cardImagePath;

    public BankResult() {
        super();
        type = 1;
    }

    public static BankResult parse(String jsonStr) {
        BankResult detailBean = new BankResult();
        try {
            // Success is set first. Any exception below, such as a missing "item_list" or an item
            // without "key" or "value", switches to state -1 with the failure message; fields
            // already filled stay set.
            detailBean.state = 1;
            detailBean.message = "信息获取成功";
            JSONObject cardInfo = new JSONObject(jsonStr);
            JSONArray array = cardInfo.getJSONArray("item_list");
            HashMap<String, String> infos = new HashMap<String, String>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                String key = item.getString("key");
                String value = item.getString("value");
                // A later item with the same key overwrites an earlier one; keys not read below
                // are dropped.
                infos.put(key, value);
            }

            detailBean.cardNumber = infos.get("number");
            detailBean.cardHolderName = infos.get("holder");
            detailBean.cardValidThru = infos.get("expire");
            detailBean.cardInsName = infos.get("bank_name");
            detailBean.cardInsId = infos.get("bank_id");

            detailBean.bankCardType = infos.get("card_type");
            // Both type fields receive the same "card_type" value.
            detailBean.creditCardType = infos.get("card_type");

            detailBean.cardImagePath = FileUtils.rename(cardInfo.optString("cropImagePath"), "bank");
        } catch (Exception e) {
            detailBean.state = -1;
            detailBean.message = "信息获取失败";
        }
        return detailBean;
    }
}
