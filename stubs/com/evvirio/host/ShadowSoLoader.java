/*
 * Stand-in (host): React Native's native part cannot load on the JVM. This Robolectric shadow of
 * com.facebook.soloader.SoLoader makes init a no-op and reports every library as loaded, so the
 * app's MainApplication.onCreate and React Native's Java classes run as written.
 */
package com.evvirio.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {}

  @Implementation
  protected static void init(Context context, int flags) {}

  @Implementation
  protected static boolean loadLibrary(String shortName) {
    // Reports success without loading anything, unlike SoLoader, which loads the named native
    // library.
    return true;
  }

  @Implementation
  protected static boolean loadLibrary(String shortName, int loadFlags) {
    return true;
  }
}
