/*
 * Converts BankResult to and from React Native bridge maps and arrays, keyed by the Java field
 * names. The list methods run the single-object methods on each element. RNBankOcrModule uses
 * toWritableMap to resolve its promise. Reading skips keys that are absent or null, so those
 * fields keep the defaults of a new BankResult, such as type 1 and state 0.
 */
package com.selmelin.pelrofen.ocr.datamodel;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public final class BankResultInject {
    public BankResultInject() {
    }

    /**
     * A null map gives a fresh BankResult with type 1 and state 0, not null.
     */
    public BankResult inject(ReadableMap o) {
        BankResult ret = new BankResult();
        if (null == o) {
            return ret;
        }
        if (o.hasKey("cardInsName") && !o.isNull("cardInsName")) {
            ret.cardInsName = o.getString("cardInsName");
        }
        if (o.hasKey("cardHolderName") && !o.isNull("cardHolderName")) {
            ret.cardHolderName = o.getString("cardHolderName");
        }
        if (o.hasKey("cardInsId") && !o.isNull("cardInsId")) {
            ret.cardInsId = o.getString("cardInsId");
        }
        if (o.hasKey("bankCardType") && !o.isNull("bankCardType")) {
            ret.bankCardType = o.getString("bankCardType");
        }
        if (o.hasKey("cardValidThru") && !o.isNull("cardValidThru")) {
            ret.cardValidThru = o.getString("cardValidThru");
        }
        if (o.hasKey("state") && !o.isNull("state")) {
            ret.state = o.getInt("state");
        }
        if (o.hasKey("creditCardType") && !o.isNull("creditCardType")) {
            ret.creditCardType = o.getString("creditCardType");
        }
        if (o.hasKey("cardImagePath") && !o.isNull("cardImagePath")) {
            ret.cardImagePath = o.getString("cardImagePath");
        }
        if (o.hasKey("message") && !o.isNull("message")) {
            ret.message = o.getString("message");
        }
        if (o.hasKey("type") && !o.isNull("type")) {
            ret.type = o.getInt("type");
        }
        if (o.hasKey("cardNumber") && !o.isNull("cardNumber")) {
            ret.cardNumber = o.getString("cardNumber");
        }
        return ret;
    }

    /**
     * With ignoreNull true, null entries are skipped, so the list can be shorter than the array.
     * With false they become null elements and indexes stay aligned. For example, [map, null, map]
     * yields three elements with false and two with true. A null array yields an empty list.
     */
    public List<BankResult> inject(ReadableArray array, boolean ignoreNull) {
        List<BankResult> ret = new ArrayList<BankResult>();
        if (null == array) {
            return ret;
        }
        int length = array.size();
        for (int i = 0; i < length; i++) {
            if (ignoreNull) {
                if (!array.isNull(i)) {
                    ret.add(inject(array.getMap(i)));
                }
            } else {
                if (array.isNull(i)) {
                    ret.add(null);
                } else {
                    ret.add(inject(array.getMap(i)));
                }
            }
        }
        return ret;
    }

    /**
     * Keeps null entries, so list positions match array positions.
     */
    public List<BankResult> inject(ReadableArray array) {
        return inject(array, false);
    }

    /**
     * Null strings are left out of the map rather than written as null. State and type are always
     * written because ints have no null. A null argument yields an empty map.
     */
    public WritableMap toWritableMap(BankResult arg) {
        WritableMap ret = Arguments.createMap();
        if (null == arg) {
            return ret;
        }
        if (null != arg.cardInsName) {
            ret.putString("cardInsName", arg.cardInsName);
        }
        if (null != arg.cardHolderName) {
            ret.putString("cardHolderName", arg.cardHolderName);
        }
        if (null != arg.cardInsId) {
            ret.putString("cardInsId", arg.cardInsId);
        }
        if (null != arg.bankCardType) {
            ret.putString("bankCardType", arg.bankCardType);
        }
        if (null != arg.cardValidThru) {
            ret.putString("cardValidThru", arg.cardValidThru);
        }
        ret.putInt("state", arg.state);
        if (null != arg.creditCardType) {
            ret.putString("creditCardType", arg.creditCardType);
        }
        if (null != arg.cardImagePath) {
            ret.putString("cardImagePath", arg.cardImagePath);
        }
        if (null != arg.message) {
            ret.putString("message", arg.message);
        }
        ret.putInt("type", arg.type);
        if (null != arg.cardNumber) {
            ret.putString("cardNumber", arg.cardNumber);
        }
        return ret;
    }

    /**
     * Each element goes through toWritableMap, so a null element becomes an empty map rather than
     * a null entry.
     */
    public WritableArray toWritableArray(List<BankResult> arg) {
        WritableArray ret = Arguments.createArray();
        if (null == arg) {
            return ret;
        }
        int length = arg.size();
        for (int i = 0; i < length; i++) {
            ret.pushMap(toWritableMap(arg.get(i)));
        }
        return ret;
    }
}
