/*
 * Gives JS a blocking synchronous call, log, that returns the string form of the map passed in.
 */
package com.evvirio.gtxt;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/*
 *   JS调试用的同步桥接，返回传入内容的字符串形式
 *
 * */
public class AppJSDebugger extends ReactContextBaseJavaModule {

  @Override
  public String getName() {
    return "AppJSDebugger";
  }

  /**
   * The return value reaches JS directly while the JS thread waits.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String log(ReadableMap content) {
    return content.toString();
  }
}
