/*
 * Registers the social share bridge with React Native. It contributes a single native module,
 * SNSModule, bound to the app context, and no view managers.
 */
package com.selmelin.sns;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class SNSPackage implements ReactPackage {

  @Override
  @Nonnull
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    // A new SNSModule, with an empty platform cache, is created each time React Native builds the
    // package's modules.
    return Collections.singletonList(new SNSModule(reactContext));
  }

  @Override
  @Nonnull
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
