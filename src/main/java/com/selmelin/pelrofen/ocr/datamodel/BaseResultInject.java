/*
 * Converts BaseResult to and from React Native bridge maps and arrays, covering only state,
 * message and type. It follows the same null rules as the card-specific converters.
 */
package com.selmelin.pelrofen.ocr.datamodel;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public final class BaseResultInject {
    public BaseResultInject() {
    }

    /**
     * Keys that are absent or null leave the defaults: state and type 0, message null. A null map
     * gives a fresh BaseResult.
     */
    public BaseResult inject(ReadableMap o) {
        BaseResult ret = new BaseResult();
        if (null == o) {
            return ret;
        }
        if (o.hasKey("state") && !o.isNull("state")) {
            ret.state = o.getInt("state");
        }
        if (o.hasKey("message") && !o.isNull("message")) {
            ret.message = o.getString("message");
        }
        if (o.hasKey("type") && !o.isNull("type")) {
            ret.type = o.getInt("type");
        }
        return ret;
    }

    /**
     * With ignoreNull true, null entries are dropped; with false they are kept as null elements so
     * indexes match. A null array gives an empty list.
     */
    public List<BaseResult> inject(ReadableArray array, boolean ignoreNull) {
        List<BaseResult> ret = new ArrayList<BaseResult>();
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

    public List<BaseResult> inject(ReadableArray array) {
        return inject(array, false);
    }

    /**
     * message is left out when null, while state and type are always written. A default result
     * therefore maps to just state 0 and type 0.
     */
    public WritableMap toWritableMap(BaseResult arg) {
        WritableMap ret = Arguments.createMap();
        if (null == arg) {
            return ret;
        }
        ret.putInt("state", arg.state);
        if (null != arg.message) {
            ret.putString("message", arg.message);
        }
        ret.putInt("type", arg.type);
        return ret;
    }

    /**
     * A null list gives an empty array, and a null element becomes an empty map through
     * toWritableMap.
     */
    public WritableArray toWritableArray(List<BaseResult> arg) {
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
