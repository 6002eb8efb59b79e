/*
 * Stand-in (host): the device and the JS side of a React Native app. Under Robolectric it launches
 * the app's launcher activity (MainActivity when the Application is a ReactApplication), or, with a
 * plain Application, a plain Activity and a ReactInstanceManager on the packages named in
 * -Dgtxt.packages; it hands out the React context once the app has built it (ReactActivityDelegate
 * .loadApp, see ShadowReactInstanceManager), lets the main looper and background work settle, and
 * prints what the app sends to JS. The script (-Dgtxt.script) is run by HostScript.
 */
package com.evvirio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.LifecycleState;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ReactHost {

  /** Where every printed line goes (calls into JS, promise results, callbacks, returns). */
  public static PrintStream out = System.out;

  static Activity activity;
  static ReactInstanceManager manager;

  private ReactHost() {}

  /** The start: launch the app, then run the script named by -Dgtxt.script, if any. */
  public static void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    if (app instanceof ReactApplication) {
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
      activity = Robolectric.buildActivity(main, launch).setup().get();
      manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    } else {
      List<ReactPackage> packages = new ArrayList<>();
      for (String name : System.getProperty("gtxt.packages", "").split(",")) {
        if (!name.trim().isEmpty()) {
          packages.add((ReactPackage) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
        }
      }
      start(Robolectric.buildActivity(Activity.class).setup().get(), packages);
    }
    String script = System.getProperty("gtxt.script");
    if (script != null) {
      try (FileReader reader = new FileReader(script)) {
        HostScript.run(reader);
      }
    }
  }

  /**
   * With a plain Application: builds a ReactInstanceManager on the running Application with these
   * packages (and React Native's core modules), makes the activity its current activity and returns
   * the React context, built as the app's own is. Tests use it to drive modules with events printed.
   */
  public static ReactContext start(Activity current, List<ReactPackage> packages) {
    activity = current;
    manager = ReactInstanceManager.builder()
        .setApplication(RuntimeEnvironment.getApplication())
        .setBundleAssetName("index.android.bundle")
        .addPackages(packages)
        .setUseDeveloperSupport(false)
        .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
        .build();
    manager.onHostResume(current, null);
    manager.createReactContextInBackground();
    return manager.getCurrentReactContext();
  }

  /** The React context once the app has built it; lets the app run until then (30 s at most). */
  public static ReactContext context() {
    long end = System.currentTimeMillis() + 30_000;
    while (manager == null || manager.getCurrentReactContext() == null) {
      if (System.currentTimeMillis() > end) {
        throw new IllegalStateException("No React context: the app has not reached loadApp");
      }
      settle(50);
    }
    return manager.getCurrentReactContext();
  }

  static ReactInstanceManager manager() {
    context();
    return manager;
  }

  /**
   * React Native's frame callbacks post the next frame from each frame: once a React context is
   * built, frames come only as the clock advances (settle), never all at once.
   */
  static void pauseFrames() {
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
  }

  /** Runs one frame of the main looper's work, then for ms lets background threads run and the clock advance. */
  public static void settle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }
  }

  static void print(String line) {
    out.println(line);
    out.flush();
  }

  /** JSON text of a value: strings quoted, native maps and arrays by their entries. */
  static String json(Object value) {
    Object json = jsonValue(value);
    return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
  }

  @SuppressWarnings("unchecked")
  static Object jsonValue(Object value) {
    if (value instanceof Map) {
      value = Arguments.makeNativeMap((Map<String, Object>) value);
    } else if (value instanceof List) {
      value = Arguments.makeNativeArray((List<?>) value);
    }
    return ShadowNativeMap.toJsonValue(value);
  }

  static Object valueAt(ReadableArray array, int index) {
    return ShadowNativeMap.valueOf(array, index);
  }
}
