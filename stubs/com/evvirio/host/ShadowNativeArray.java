/*
 * Stand-in (host): the C++ side of React Native's native arrays. These Robolectric shadows keep
 * the items of ReadableNativeArray/WritableNativeArray in a JavaOnlyArray, so
 * `new WritableNativeArray()` and Arguments.createArray() work on the JVM.
 */
package com.evvirio.host;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowNativeArray {

  final JavaOnlyArray items = new JavaOnlyArray();

  @Implements(NativeArray.class)
  public static class OfNativeArray extends ShadowNativeArray {
    @Implementation
    public String toString() {
      JavaOnlyMap holder = new JavaOnlyMap();
      holder.putArray("a", items);
      String json = ShadowNativeMap.toJson(holder);
      return json.substring("{\"a\":".length(), json.length() - 1);
    }
  }

  @Implements(ReadableNativeArray.class)
  public static class OfReadable extends OfNativeArray {
    @Implementation
    protected Object[] importArray() {
      Object[] values = new Object[items.size()];
      for (int i = 0; i < values.length; i++) {
        switch (items.getType(i)) {
          case Map: values[i] = items.getMap(i); break;
          case Array: values[i] = items.getArray(i); break;
          case Boolean: values[i] = items.getBoolean(i); break;
          case Number: values[i] = items.getDouble(i); break;
          case String: values[i] = items.getString(i); break;
          default: values[i] = null;
        }
      }
      return values;
    }

    @Implementation
    protected Object[] importTypeArray() {
      Object[] types = new Object[items.size()];
      for (int i = 0; i < types.length; i++) {
        types[i] = items.getType(i);
      }
      return types;
    }
  }

  @Implements(WritableNativeArray.class)
  public static class OfWritable extends OfReadable {
    @Implementation
    protected static Object initHybrid() {
      return null;
    }

    @Implementation
    public void pushNull() {
      items.pushNull();
    }

    @Implementation
    public void pushBoolean(boolean value) {
      items.pushBoolean(value);
    }

    @Implementation
    public void pushDouble(double value) {
      items.pushDouble(value);
    }

    @Implementation
    public void pushInt(int value) {
      items.pushDouble(value);
    }

    @Implementation
    public void pushString(String value) {
      items.pushString(value);
    }

    @Implementation
    protected void pushNativeArray(WritableNativeArray array) {
      items.pushArray(array);
    }

    @Implementation
    protected void pushNativeMap(WritableNativeMap map) {
      items.pushMap(map);
    }
  }
}
