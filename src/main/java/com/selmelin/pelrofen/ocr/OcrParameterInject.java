/*
 * Converts between React Native bridge maps and arrays and OcrParameter objects in both
 * directions. inject reads the four known keys and skips any that are absent or null, so those
 * fields keep their defaults: null strings and type 0. toWritableMap writes back only non-null
 * strings but always writes type. The array overloads apply the single-item conversion to each
 * element.
 */
package com.selmelin.pelrofen.ocr;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public final class OcrParameterInject {

    /**
     * A null map yields an empty OcrParameter, never null.
     */
    public OcrParameter inject(ReadableMap map) {
        OcrParameter parameter = new OcrParameter();
        if (map == null) {
            return parameter;
        }
        if (map.hasKey("filePath") && !map.isNull("filePath")) {
            parameter.filePath = map.getString("filePath");
        }
        if (map.hasKey("appKey") && !map.isNull("appKey")) {
            parameter.appKey = map.getString("appKey");
        }
        if (map.hasKey("customInfo") && !map.isNull("customInfo")) {
            parameter.customInfo = map.getString("customInfo");
        }
        // When the key is absent or null, type stays 0, which looks the same as an explicit 0.
        if (map.hasKey("type") && !map.isNull("type")) {
            parameter.type = map.getInt("type");
        }
        return parameter;
    }

    /**
     * With ignoreNull true, null elements are dropped and later items shift left; with false, a
     * null stays in its slot. For example [m1, null, m2] gives 2 items in the first case and 3 in
     * the second.
     */
    public List<OcrParameter> inject(ReadableArray array, boolean ignoreNull) {
        List<OcrParameter> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        int size = array.size();
        for (int index = 0; index < size; index++) {
            if (ignoreNull) {
                if (!array.isNull(index)) {
                    list.add(inject(array.getMap(index)));
                }
            } else {
                if (array.isNull(index)) {
                    list.add(null);
                } else {
                    list.add(inject(array.getMap(index)));
                }
            }
        }
        return list;
    }

    /**
     * Keeps null elements, so list indices match the JavaScript array.
     */
    public List<OcrParameter> inject(ReadableArray array) {
        return inject(array, false);
    }

    /**
     * A null parameter produces an empty map without even a "type" key.
     */
    public WritableMap toWritableMap(OcrParameter parameter) {
        WritableMap map = Arguments.createMap();
        if (parameter == null) {
            return map;
        }
        if (parameter.filePath != null) {
            map.putString("filePath", parameter.filePath);
        }
        if (parameter.appKey != null) {
            map.putString("appKey", parameter.appKey);
        }
        if (parameter.customInfo != null) {
            map.putString("customInfo", parameter.customInfo);
        }
        // Written unconditionally, so a parameter read from a map with no type comes back with
        // type 0.
        map.putInt("type", parameter.type);
        return map;
    }

    public WritableArray toWritableArray(List<OcrParameter> list) {
        WritableArray array = Arguments.createArray();
        if (list == null) {
            return array;
        }
        int size = list.size();
        for (int index = 0; index < size; index++) {
            // A null list element becomes an empty map, keeping positions aligned with the list.
            array.pushMap(toWritableMap(list.get(index)));
        }
        return array;
    }
}
