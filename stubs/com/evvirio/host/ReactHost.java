/*
 * Stand-in (host): the device and the JS side of a React Native app. Under Robolectric it launches
 * the app's launcher activity (MainActivity when the Application is a ReactApplication), or, with a
 * plain Application, a plain Activity and a ReactInstanceManager on the packages named in
 * -Dgtxt.packages; it hands out the React context once the app has built it (ReactActivityDelegate
 * .loadApp, see ShadowReactInstanceManager), lets the main looper and background work settle, and
 * prints what the app sends to JS. The script (-Dgtxt.script) is run by HostScript.
 * In the start it keeps the device's activity stack: an activity the app starts is created and
 * comes to the front (the one before pauses and stops); one that finishes hands its result to the
 * activity below, which comes back. It also rotates the screen and turns it off and on.
 */
package com.evvirio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManagerGlobal;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ReactHost {

  /** Where every printed line goes (calls into JS, promise results, callbacks, returns). */
  public static PrintStream out = System.out;

  /** The activity in front. */
  static Activity activity;
  static ReactInstanceManager manager;
  /** In the start: the activity stack, front first, and the request code each was started with. */
  private static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
  private static final Map<Activity, Integer> requestCodes = new HashMap<>();

  private ReactHost() {}

  /**
   * The start: launch the app on a device with a back camera, whose windows take the size they ask
   * for where their gravity puts them (dialogs centred, a popup at the bottom), then run the script
   * named by -Dgtxt.script, if any.
   */
  public static void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    back.orientation = 90;
    ShadowCamera.addCameraInfo(0, back);
    System.setProperty("robolectric.windowManager.useRequestedSize", "true");
    try {
      if (app instanceof ReactApplication) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(main, launch).setup());
        activity = activities.peek().get();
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
    } finally {
      System.clearProperty("robolectric.windowManager.useRequestedSize");
      activities.clear();
      requestCodes.clear();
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
    while (startOrFinish()) {
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Brings up the next activity the app started (one of its own; another app's screen can't come
   * up here), or ends the activity in front once it has finished. Returns whether it did either.
   */
  private static boolean startOrFinish() {
    ActivityController<? extends Activity> top = activities.peek();
    ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top.get()).getNextStartedActivityForResult();
    Application app = RuntimeEnvironment.getApplication();
    if (started != null) {
      ResolveInfo info = app.getPackageManager().resolveActivity(started.intent, 0);
      if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
        top.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
            ReflectionHelpers.loadClass(app.getClassLoader(), info.activityInfo.name).asSubclass(Activity.class),
            started.intent).create();
        if (!next.get().isFinishing()) {
          next.start().postCreate(null).resume().visible().topActivityResumed(true);
          top.stop();
        }
        activities.push(next);
        requestCodes.put(next.get(), started.requestCode);
        activity = next.get();
      }
      return true;
    }
    if (activities.size() < 2 || !top.get().isFinishing()) {
      return false;
    }
    Activity done = activities.pop().get();
    boolean shown = ReflectionHelpers.getField(done, "mResumed");
    if (shown) {
      top.pause();
    }
    activity = activities.peek().get();
    int requestCode = requestCodes.remove(done);
    if (requestCode >= 0) {
      shadowOf(activity).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
    if (ReflectionHelpers.<Boolean>getField(activity, "mStopped")) {
      activities.peek().restart();
    }
    activities.peek().resume();
    (shown ? top.stop() : top).destroy();
    WindowManagerGlobal.getInstance().closeAll(done.getActivityToken(), done.getClass().getName(), "Activity");
    return true;
  }

  /** Whether a window with this token belongs to an activity behind the one in front: the screen doesn't show it. */
  static boolean hidden(IBinder token) {
    for (ActivityController<? extends Activity> each : activities) {
      if (each.get() != activity && each.get().getActivityToken() == token) {
        return true;
      }
    }
    return false;
  }

  /** The screen turns to landscape or portrait: the activity in front gets the configuration change. */
  static void rotate(boolean landscape) {
    RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
    activities.peek().configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
    activity = activities.peek().get();
  }

  /**
   * The screen turns off and locks (the activity in front pauses and stops), or turns on and is
   * unlocked (it restarts and resumes), with the system's broadcasts.
   */
  static void screen(boolean on) {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(on);
    if (on) {
      app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
      shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
      activities.peek().restart().resume();
      app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    } else {
      shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
      activities.peek().pause().stop();
      app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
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
