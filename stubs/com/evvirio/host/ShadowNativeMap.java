/*
 * Stand-in (host): the C++ side of React Native's native maps. These Robolectric shadows keep the
 * entries of ReadableNativeMap/WritableNativeMap in a JavaOnlyMap, so `new WritableNativeMap()`,
 * Arguments.createMap() and the maps JS hands in work on the JVM. toString() prints what the
 * native map prints: "{ NativeMap: <its JSON> }".
 */
package com.evvirio.host;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

public class ShadowNativeMap {

  /** Where the entries of one native map live. */
  final JavaOnlyMap entries = new JavaOnlyMap();

  static JavaOnlyMap entriesOf(Object nativeMap) {
    return ((ShadowNativeMap) Shadow.extract(nativeMap)).entries;
  }

  @Implements(NativeMap.class)
  public static class OfNativeMap extends ShadowNativeMap {
    @RealObject NativeMap real;

    @Implementation
    public String toString() {
      return "{ NativeMap: " + toJson(entries) + " }";
    }
  }

  @Implements(ReadableNativeMap.class)
  public static class OfReadable extends OfNativeMap {
    @Implementation
    protected String[] importKeys() {
      List<String> keys = new ArrayList<>();
      ReadableMapKeySetIterator it = entries.keySetIterator();
      while (it.hasNextKey()) {
        keys.add(it.nextKey());
      }
      return keys.toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
      String[] keys = importKeys();
      Object[] values = new Object[keys.length];
      for (int i = 0; i < keys.length; i++) {
        values[i] = valueOf(entries, keys[i]);
      }
      return values;
    }

    @Implementation
    protected Object[] importTypes() {
      String[] keys = importKeys();
      Object[] types = new Object[keys.length];
      for (int i = 0; i < keys.length; i++) {
        types[i] = entries.getType(keys[i]);
      }
      return types;
    }
  }

  @Implements(WritableNativeMap.class)
  public static class OfWritable extends OfReadable {
    @Implementation
    protected static Object initHybrid() {
      return null;
    }

    @Implementation
    public void putBoolean(String key, boolean value) {
      entries.putBoolean(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
      entries.putDouble(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
      entries.putDouble(key, value);
    }

    @Implementation
    public void putNull(String key) {
      entries.putNull(key);
    }

    @Implementation
    public void putString(String key, String value) {
      entries.putString(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, WritableNativeMap value) {
      entries.putMap(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, WritableNativeArray value) {
      entries.putArray(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
      entries.merge(entriesOf(source));
    }
  }

  /** JSON of a map's entries, nested maps and arrays included. */
  static String toJson(ReadableMap map) {
    return toJsonValue(map).toString();
  }

  static Object toJsonValue(Object value) {
    try {
      if (value instanceof ReadableMap) {
        ReadableMap map = (ReadableMap) value;
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
          String key = it.nextKey();
          object.put(key, toJsonValue(valueOf(map, key)));
        }
        return object;
      }
      if (value instanceof ReadableArray) {
        ReadableArray array = (ReadableArray) value;
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
          result.put(toJsonValue(valueOf(array, i)));
        }
        return result;
      }
      if (value instanceof Double) {
        double d = (Double) value;
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : value;
      }
      return value == null ? JSONObject.NULL : value;
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The value as the native map hands it out: numbers are Doubles. */
  static Object valueOf(ReadableMap map, String key) {
    ReadableType type = map.getType(key);
    switch (type) {
      case Map: return map.getMap(key);
      case Array: return map.getArray(key);
      case Boolean: return map.getBoolean(key);
      case Number: return map.getDouble(key);
      case String: return map.getString(key);
      default: return null;
    }
  }

  static Object valueOf(ReadableArray array, int i) {
    switch (array.getType(i)) {
      case Map: return array.getMap(i);
      case Array: return array.getArray(i);
      case Boolean: return array.getBoolean(i);
      case Number: return array.getDouble(i);
      case String: return array.getString(i);
      default: return null;
    }
  }
}
