/*
 * Receives an auth outcome: success flag, a result map for JS, or an error.
 */
package com.selmelin.sns;

import com.facebook.react.bridge.WritableMap;

public interface AuthCallback {
  void finish(boolean b,WritableMap map,Error error);
}
