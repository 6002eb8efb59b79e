/*
 * Stand-in (host): the C++ side of React Native's native arrays. These Robolectric shadows keep
 * the items of ReadableNativeArray/WritableNativeArray in a JavaOnlyArray, so
 * `new WritableNativeArray()` and Arguments.createArray() work on the JVM.
 */
package com.evvirio.host;

import com.facebook.react.bridge.JavaOnlyArray;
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
      return ShadowNativeMap.toJsonValue(items).toString();
    }
  }

  @Implements(ReadableNativeArray.class)
  public static class OfReadable extends OfNativeArray {
    @Implementation
    protected Object[] importArray() {
      Object[] values = new Object[items.size()];
      for (int i = 0; i < values.length; i++) {
        values[i] = ShadowNativeMap.valueOf(items, i);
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
