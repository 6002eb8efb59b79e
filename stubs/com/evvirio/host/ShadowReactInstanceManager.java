/*
 * Stand-in (host): the part of React Native's ReactInstanceManager that starts the JS engine
 * (JSC/Hermes through CatalystInstanceImpl), which cannot run on the JVM. Once the app reaches
 * ReactActivityDelegate.loadApp (ReactRootView.startReactApplication), this Robolectric shadow
 * builds the React context on the main thread instead (after tearing down the one before, on a
 * reload): a ReactApplicationContext with the packages that the app's ReactNativeHost joins
 * (processPackages, CoreModulesPackage included), every native module and view manager made
 * through them, and a HostCatalystInstance in place of the bridge.
 * The real setupReactContext then makes the current activity the context's current activity.
 * Attaching a root view runs the app on the JS side: with no JS engine that is the printed
 * AppRegistry.runApplication call (no Yoga layout of a root shadow node).
 */
package com.evvirio.host;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRoot;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {

  private static int nextRootTag = 1;

  @RealObject private ReactInstanceManager real;

  @Implementation
  protected void runCreateReactContextOnNewThread(
      @ClassName("com.facebook.react.ReactInstanceManager$ReactContextInitParams") Object initParams) {
    ReactHost.pauseFrames();
    ReactContext previous = real.getCurrentReactContext();
    if (previous != null) {
      ReflectionHelpers.callInstanceMethod(real, "tearDownReactContext", ClassParameter.from(ReactContext.class, previous));
      ReflectionHelpers.setField(real, "mCurrentReactContext", null);
    }
    Context application = ReflectionHelpers.getField(real, "mApplicationContext");
    ReactApplicationContext context = new ReactApplicationContext(application);
    NativeModuleRegistry registry = ReflectionHelpers.callInstanceMethod(real, "processPackages",
        ClassParameter.from(ReactApplicationContext.class, context),
        ClassParameter.from(List.class, real.getPackages()),
        ClassParameter.from(boolean.class, false));
    context.initializeWithInstance(new HostCatalystInstance(context, registry));
    real.getOrCreateViewManagers(context);
    registry.getAllModules();
    ReflectionHelpers.callInstanceMethod(real, "setupReactContext",
        ClassParameter.from(ReactApplicationContext.class, context));
  }

  @Implementation
  protected void attachRootViewToInstance(ReactRoot reactRoot) {
    reactRoot.setRootViewTag(nextRootTag++ * 10 + 1);
    reactRoot.runApplication();
  }
}
