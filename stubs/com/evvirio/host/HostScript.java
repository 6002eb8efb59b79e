/*
 * Stand-in (host): the JS app, played from a script, one command a line (lines starting with #
 * are notes):
 *   call Module.method [json args...]        promise, callbacks and returns are printed
 *   constants Module
 *   view ManagerName {props} WxH out.png     a view made through its manager, placed at the top left
 *                                            of the current activity's window, laid out, as PNG
 *   screenshot out.png                       the screen as PNG: every window shown, in order
 *   tap "text" | tap id/name                 press a shown view (any window) by its text or id, or a
 *                                            link (ClickableSpan) by its text within a text
 *   touch x y                                press the screen there (down, up): topmost window
 *   wait [ms]                                let the main looper and background work settle
 *   result requestCode resultCode {extras}   deliver an activity result to the current activity
 *   rotate landscape | rotate portrait       turn the device: the current activity's configuration
 *   lock | unlock                            screen off and locked / on and unlocked
 * Arguments handed to modules are native maps and arrays (WritableNativeMap/Array), as JS's are.
 */
package com.evvirio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class HostScript {

  private HostScript() {}

  public static void run(Reader script) throws Exception {
    BufferedReader lines = new BufferedReader(script);
    for (String line; (line = lines.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      ReactHost.print("> " + line);
      String[] parts = line.split("\\s+", 2);
      String rest = parts.length > 1 ? parts[1] : "";
      switch (parts[0]) {
        case "call": {
          String[] target = rest.split("\\s+", 2);
          String[] name = target[0].split("\\.");
          call(name[0], name[1], values(target.length > 1 ? target[1] : ""));
          break;
        }
        case "constants":
          ReactHost.print("constants " + ReactHost.json(((BaseJavaModule) module(rest)).getConstants()));
          break;
        case "view": {
          String[] target = rest.split("\\s+", 2);
          String[] tail = target[1].replaceFirst("^(.*)\\s+(\\d+)x(\\d+)\\s+(\\S+)$", "$1\n$2\n$3\n$4").split("\n");
          view(target[0], new JSONObject(tail[0]), Integer.parseInt(tail[1]), Integer.parseInt(tail[2]), tail[3]);
          break;
        }
        case "screenshot":
          screenshot(rest);
          break;
        case "tap":
          tap(rest.startsWith("\"") ? (String) values(rest).get(0) : rest);
          break;
        case "touch": {
          String[] at = rest.split("\\s+");
          touch(Float.parseFloat(at[0]), Float.parseFloat(at[1]));
          break;
        }
        case "rotate":
          ReactHost.rotate(rest.equals("landscape"));
          break;
        case "lock":
        case "unlock":
          ReactHost.screen(parts[0].equals("unlock"));
          break;
        case "wait":
          ReactHost.settle(rest.isEmpty() ? 0 : Long.parseLong(rest));
          break;
        case "result": {
          List<Object> args = values(rest);
          result(((Number) args.get(0)).intValue(), ((Number) args.get(1)).intValue(),
              args.size() > 2 ? (JSONObject) args.get(2) : new JSONObject());
          break;
        }
        default:
          throw new IllegalArgumentException("Unknown command: " + line);
      }
      ReactHost.settle(0);
    }
  }

  private static NativeModule module(String name) {
    return ReactHost.context().getCatalystInstance().getNativeModule(name);
  }

  /** The activity in front. */
  private static Activity current() {
    return ReactHost.activity;
  }

  /**
   * Calls a @ReactMethod the way the bridge does: JS arguments, then callback ids for the rest. The
   * methods are the module class's declared ones (its superclass's for a TurboModule), private ones
   * included, as JavaModuleWrapper finds them.
   */
  private static void call(String moduleName, String methodName, List<Object> values) throws Exception {
    NativeModule module = module(moduleName);
    HostCatalystInstance bridge = (HostCatalystInstance) ReactHost.context().getCatalystInstance();
    Class<?> declaring = module.getClass();
    declaring = TurboModule.class.isAssignableFrom(declaring.getSuperclass()) ? declaring.getSuperclass() : declaring;
    Method method = null;
    for (Method m : declaring.getDeclaredMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
        method = m;
      }
    }
    if (method == null) {
      throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
    }
    method.setAccessible(true);
    Class<?>[] types = method.getParameterTypes();
    if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
      ReadableArray array = nativeArray(new JSONArray(values));
      Object[] args = new Object[types.length];
      for (int i = 0; i < types.length; i++) {
        // Only ReadableMap, ReadableArray, int, double and boolean parameters get their own
        // conversion here, and every other type, such as float, a boxed number or Dynamic, is read
        // as a string, whereas React Native's JavaMethodWrapper converts each of those to its own
        // type.
        args[i] = types[i] == ReadableMap.class ? array.getMap(i)
            : types[i] == ReadableArray.class ? array.getArray(i)
            : types[i] == int.class ? array.getInt(i)
            : types[i] == double.class ? array.getDouble(i)
            : types[i] == boolean.class ? array.getBoolean(i)
            : array.getString(i);
      }
      ReactHost.print("return " + ReactHost.json(method.invoke(module, args)));
      return;
    }
    int callbacks = 0;
    for (Class<?> type : types) {
      callbacks += type == Callback.class ? 1 : 0;
    }
    JSONArray jsArgs = new JSONArray();
    int next = 0;
    int callback = 0;
    for (Class<?> type : types) {
      if (type == Promise.class) {
        jsArgs.put(bridge.newCallback("resolve"));
        jsArgs.put(bridge.newCallback("reject"));
      } else if (type == Callback.class) {
        callback++;
        jsArgs.put(bridge.newCallback(callbacks > 1 ? "callback" + callback : "callback"));
      } else {
        jsArgs.put(next < values.size() ? values.get(next++) : JSONObject.NULL);
      }
    }
    JavaModuleWrapper wrapper = new JavaModuleWrapper(bridge, new ModuleHolder(module));
    List<JavaModuleWrapper.MethodDescriptor> descriptors = wrapper.getMethodDescriptors();
    for (int id = 0; id < descriptors.size(); id++) {
      if (methodName.equals(ReflectionHelpers.getField(descriptors.get(id), "name"))) {
        wrapper.invoke(id, nativeArray(jsArgs));
      }
    }
  }

  /**
   * Makes a view through its manager (and its shadow node, where it has its own), places it at the
   * top left of the current activity's window, lays it out, saves a PNG.
   */
  @SuppressWarnings("unchecked")
  private static void view(String managerName, JSONObject json, int width, int height, String file) throws Exception {
    ReactApplicationContext context = (ReactApplicationContext) ReactHost.context();
    ViewManagerRegistry registry = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
    ViewManager<View, ReactShadowNode<?>> manager = registry.get(managerName);
    ThemedReactContext themed = new ThemedReactContext(context, current() != null ? current() : context);
    ReactStylesDiffMap props = new ReactStylesDiffMap(nativeMap(json));
    View view = manager.createView(themed, props, null, null);
    // React Native gives a view its react tag as id, and its events name that tag.
    view.setId(3);
    if (manager.getShadowNodeClass() != LayoutShadowNode.class) {
      ReactShadowNode<?> node = manager.createShadowNodeInstance(context);
      node.setReactTag(view.getId());
      node.setThemedContext(themed);
      node.updateProperties(props);
      node.onCollectExtraUpdates(new UIViewOperationQueue(context, new NativeViewHierarchyManager(registry), 0) {
        @Override
        public void enqueueUpdateExtraData(int reactTag, Object extraData) {
          manager.updateExtraData(view, extraData);
        }
      });
    }
    ((ViewGroup) current().getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(width, height));
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    draw(view, new Canvas(bitmap));
    png(bitmap, file);
  }

  /**
   * The windows the screen shows, bottom first, as the window manager stacks them: the activity's
   * window, then its dialogs, each window with its popups (sub-windows) above it. The windows of the
   * activities behind the current one are hidden. A window's layout still due is done first, as the
   * display's next frame does before anything else runs.
   */
  private static List<View> windows() {
    List<View> roots = new ArrayList<>();
    for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
      View root = WindowManagerGlobal.getInstance().getRootView(name);
      ReflectionHelpers.callInstanceMethod(root.getParent(), "doTraversal");
      roots.add(root);
    }
    roots.sort(Comparator.comparingInt(root -> Math.min(params(root).type, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)));
    List<View> windows = new ArrayList<>();
    for (View root : roots) {
      if (!popup(root) && !ReactHost.hidden(params(root).token)) {
        stack(root, roots, windows);
      }
    }
    return windows;
  }

  private static void stack(View window, List<View> roots, List<View> windows) {
    if (window.isShown()) {
      windows.add(window);
      for (View root : roots) {
        if (popup(root) && params(root).token == window.getWindowToken()) {
          stack(root, roots, windows);
        }
      }
    }
  }

  private static boolean popup(View root) {
    return params(root).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params(root).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
  }

  private static WindowManager.LayoutParams params(View root) {
    return (WindowManager.LayoutParams) root.getLayoutParams();
  }

  /** The screen: each window at its place, behind a dialog's dim. */
  private static void screenshot(String file) throws IOException {
    Point size = new Point();
    current().getWindowManager().getDefaultDisplay().getRealSize(size);
    Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    for (View root : windows()) {
      WindowManager.LayoutParams params = params(root);
      if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
        canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
      }
      int[] at = new int[2];
      root.getLocationOnScreen(at);
      canvas.save();
      canvas.translate(at[0], at[1]);
      draw(root, canvas);
      canvas.restore();
    }
    png(bitmap, file);
  }

  /** Draws a view as its window does, through its layer paint (a color filter), which a software draw of a root skips. */
  private static void draw(View view, Canvas canvas) {
    Paint layer = view.getLayerType() == View.LAYER_TYPE_NONE ? null : ReflectionHelpers.getField(view, "mLayerPaint");
    canvas.saveLayer(null, layer);
    view.draw(canvas);
    canvas.restore();
  }

  private static void png(Bitmap bitmap, String file) throws IOException {
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ReactHost.print("png " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  /** Presses the topmost shown view with this text or id ("id/name"), or link with this text, in any window. */
  private static void tap(String target) {
    Context app = RuntimeEnvironment.getApplication();
    String name = target.substring(target.indexOf('/') + 1);
    int id = !target.startsWith("id/") ? View.NO_ID
        : app.getResources().getIdentifier(name, "id", app.getPackageName()) != 0
        ? app.getResources().getIdentifier(name, "id", app.getPackageName())
        : app.getResources().getIdentifier(name, "id", "android");
    List<View> windows = windows();
    for (int i = windows.size() - 1; i >= 0; i--) {
      float[] at = find(windows.get(i), target, id);
      if (at != null) {
        press(windows.get(i), at[0], at[1]);
        return;
      }
    }
    throw new IllegalStateException("Nothing to tap: " + target);
  }

  /** Where in its window a finger presses the view, or the link (ClickableSpan) within a text, with this text or id. */
  private static float[] find(View view, String target, int id) {
    Rect shown = new Rect();
    if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
      return null;
    }
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
    if (id != View.NO_ID ? view.getId() == id : text != null && text.toString().equals(target)) {
      return new float[] {shown.exactCenterX(), shown.exactCenterY()};
    }
    Layout layout = id == View.NO_ID && text instanceof Spanned ? ((TextView) view).getLayout() : null;
    for (ClickableSpan span : layout == null ? new ClickableSpan[0] : ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)) {
      int start = ((Spanned) text).getSpanStart(span);
      int end = ((Spanned) text).getSpanEnd(span);
      if (!text.subSequence(start, end).toString().equals(target)) {
        continue;
      }
      int middle = (start + end) / 2;
      int line = layout.getLineForOffset(middle);
      int[] at = new int[2];
      view.getLocationInWindow(at);
      float x = at[0] + ((TextView) view).getTotalPaddingLeft() - view.getScrollX() + layout.getPrimaryHorizontal(middle);
      float y = at[1] + ((TextView) view).getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
      if (shown.contains((int) x, (int) y)) {
        return new float[] {x, y};
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        float[] found = find(((ViewGroup) view).getChildAt(i), target, id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Presses the screen at x, y: the topmost window there (or a modal one) gets it. */
  private static void touch(float x, float y) {
    List<View> windows = windows();
    for (int i = windows.size() - 1; i >= 0; i--) {
      View root = windows.get(i);
      int flags = params(root).flags;
      int[] at = new int[2];
      root.getLocationOnScreen(at);
      boolean inside = x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight();
      if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
          && (inside || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0)) {
        press(root, x - at[0], y - at[1]);
        return;
      }
    }
  }

  /** A finger down, then up a frame later, at x, y in this window. */
  private static void press(View root, float x, float y) {
    int[] at = new int[2];
    root.getLocationOnScreen(at);
    long down = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + at[0], y + at[1], 0);
      event.offsetLocation(-at[0], -at[1]);
      root.dispatchTouchEvent(event);
      event.recycle();
      ReactHost.settle(0);
    }
  }

  private static void result(int requestCode, int resultCode, JSONObject extras) throws JSONException {
    Intent data = new Intent();
    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = extras.get(key);
      if (value instanceof Boolean) {
        data.putExtra(key, (Boolean) value);
      } else if (value instanceof Integer) {
        data.putExtra(key, (Integer) value);
      } else if (value instanceof Number) {
        data.putExtra(key, ((Number) value).doubleValue());
      } else {
        data.putExtra(key, String.valueOf(value));
      }
    }
    Activity activity = current();
    if (activity instanceof ReactActivity) {
      shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
    } else {
      ReactHost.manager().onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** The JSON values of an argument list, space separated. */
  private static List<Object> values(String text) throws JSONException {
    List<Object> values = new ArrayList<>();
    JSONTokener tokener = new JSONTokener(text);
    while (tokener.nextClean() != 0) {
      tokener.back();
      values.add(tokener.nextValue());
    }
    return values;
  }

  static WritableNativeMap nativeMap(JSONObject json) throws JSONException {
    WritableNativeMap map = new WritableNativeMap();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.get(key);
      if (value instanceof JSONObject) {
        map.putMap(key, nativeMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        map.putArray(key, nativeArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof String) {
        map.putString(key, (String) value);
      } else {
        map.putNull(key);
      }
    }
    return map;
  }

  static WritableNativeArray nativeArray(JSONArray json) throws JSONException {
    WritableNativeArray array = new WritableNativeArray();
    for (int i = 0; i < json.length(); i++) {
      Object value = json.get(i);
      if (value instanceof JSONObject) {
        array.pushMap(nativeMap((JSONObject) value));
      } else if (value instanceof JSONArray) {
        array.pushArray(nativeArray((JSONArray) value));
      } else if (value instanceof Boolean) {
        array.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        array.pushDouble(((Number) value).doubleValue());
      } else if (value instanceof String) {
        array.pushString((String) value);
      } else {
        array.pushNull();
      }
    }
    return array;
  }
}
