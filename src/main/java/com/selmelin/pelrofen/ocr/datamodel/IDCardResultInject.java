/*
 * Converts IDCardResult to and from React Native bridge maps and arrays, keyed by the Java field
 * names, including the spelling "angel". The list methods run the single-object methods on each
 * element. Keys that are absent or null leave the fields of a fresh IDCardResult untouched, so
 * type stays 0, state 0, isFront false and angel 0.
 */
package com.selmelin.pelrofen.ocr.datamodel;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public final class IDCardResultInject {
    public IDCardResultInject() {
    }

    /**
     * A null map returns a new IDCardResult rather than null. Each field is set only when its key
     * is present and not null, so a partial map such as {name, state} fills just those two fields.
     */
    public IDCardResult inject(ReadableMap o) {
        IDCardResult ret = new IDCardResult();
        if (null == o) {
            return ret;
        }
        if (o.hasKey("birthday") && !o.isNull("birthday")) {
            ret.birthday = o.getString("birthday");
        }
        if (o.hasKey("address") && !o.isNull("address")) {
            ret.address = o.getString("address");
        }
        // isFront is read as a boolean and angel, state and type as ints; all other keys are read
        // as strings.
        if (o.hasKey("isFront") && !o.isNull("isFront")) {
            ret.isFront = o.getBoolean("isFront");
        }
        if (o.hasKey("idShotsPath") && !o.isNull("idShotsPath")) {
            ret.idShotsPath = o.getString("idShotsPath");
        }
        if (o.hasKey("sex") && !o.isNull("sex")) {
            ret.sex = o.getString("sex");
        }
        if (o.hasKey("avatarPath") && !o.isNull("avatarPath")) {
            ret.avatarPath = o.getString("avatarPath");
        }
        // The key is "angel", matching the field, not the engine's "angle".
        if (o.hasKey("angel") && !o.isNull("angel")) {
            ret.angel = o.getInt("angel");
        }
        if (o.hasKey("message") && !o.isNull("message")) {
            ret.message = o.getString("message");
        }
        if (o.hasKey("type") && !o.isNull("type")) {
            ret.type = o.getInt("type");
        }
        if (o.hasKey("oriImagePath") && !o.isNull("oriImagePath")) {
            ret.oriImagePath = o.getString("oriImagePath");
        }
        if (o.hasKey("name") && !o.isNull("name")) {
            ret.name = o.getString("name");
        }
        if (o.hasKey("national") && !o.isNull("national")) {
            ret.national = o.getString("national");
        }
        if (o.hasKey("state") && !o.isNull("state")) {
            ret.state = o.getInt("state");
        }
        if (o.hasKey("id") && !o.isNull("id")) {
            ret.id = o.getString("id");
        }
        if (o.hasKey("validity") && !o.isNull("validity")) {
            ret.validity = o.getString("validity");
        }
        if (o.hasKey("trimImagePath") && !o.isNull("trimImagePath")) {
            ret.trimImagePath = o.getString("trimImagePath");
        }
        if (o.hasKey("issueauthority") && !o.isNull("issueauthority")) {
            ret.issueauthority = o.getString("issueauthority");
        }
        return ret;
    }

    /**
     * With ignoreNull true, null entries are skipped; with false a null is inserted so result
     * indexes match array indexes. For example, [map, null] gives one element or two. A null array
     * gives an empty list.
     */
    public List<IDCardResult> inject(ReadableArray array, boolean ignoreNull) {
        List<IDCardResult> ret = new ArrayList<IDCardResult>();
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
     * Keeps null entries by default, so positions are preserved.
     */
    public List<IDCardResult> inject(ReadableArray array) {
        return inject(array, false);
    }

    /**
     * Strings are written only when non-null. isFront, angel, state and type are primitives and
     * are always written, so even a fresh result maps to isFront false, angel 0, type 0 and state
     * 0. A null argument gives an empty map.
     */
    public WritableMap toWritableMap(IDCardResult arg) {
        WritableMap ret = Arguments.createMap();
        if (null == arg) {
            return ret;
        }
        if (null != arg.birthday) {
            ret.putString("birthday", arg.birthday);
        }
        if (null != arg.address) {
            ret.putString("address", arg.address);
        }
        ret.putBoolean("isFront", arg.isFront);
        if (null != arg.idShotsPath) {
            ret.putString("idShotsPath", arg.idShotsPath);
        }
        if (null != arg.sex) {
            ret.putString("sex", arg.sex);
        }
        if (null != arg.avatarPath) {
            ret.putString("avatarPath", arg.avatarPath);
        }
        // Written under "angel", the same key inject reads, so a map passes through both methods
        // unchanged.
        ret.putInt("angel", arg.angel);
        if (null != arg.message) {
            ret.putString("message", arg.message);
        }
        ret.putInt("type", arg.type);
        if (null != arg.oriImagePath) {
            ret.putString("oriImagePath", arg.oriImagePath);
        }
        if (null != arg.name) {
            ret.putString("name", arg.name);
        }
        if (null != arg.national) {
            ret.putString("national", arg.national);
        }
        ret.putInt("state", arg.state);
        if (null != arg.id) {
            ret.putString("id", arg.id);
        }
        if (null != arg.validity) {
            ret.putString("validity", arg.validity);
        }
        if (null != arg.trimImagePath) {
            ret.putString("trimImagePath", arg.trimImagePath);
        }
        if (null != arg.issueauthority) {
            ret.putString("issueauthority", arg.issueauthority);
        }
        return ret;
    }

    /**
     * A null list yields an empty array, and a null element becomes an empty map through
     * toWritableMap rather than a null entry.
     */
    public WritableArray toWritableArray(List<IDCardResult> arg) {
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
