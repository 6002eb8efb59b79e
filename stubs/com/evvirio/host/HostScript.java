/*
 * Stand-in (host): the JS app, played from a script, one command a line (lines starting with #
 * are notes):
 *   call Module.method [json args...]        promise, callbacks and returns are printed
 *   constants Module
 *   view ManagerName {props} WxH out.png     a view made through its manager, laid out, as PNG
 *   screenshot out.png                       the current activity's window as PNG
 *   tap "text" | tap id/name                 click a view (dialogs included) by its text or id
 *   wait [ms]                                let the main looper and background work settle
 *   result requestCode resultCode {extras}   deliver an activity result to the current activity
 * Arguments handed to modules are native maps and arrays (WritableNativeMap/Array), as JS's are.
 */
package com.evvirio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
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
          png(current().getWindow().getDecorView(), rest);
          break;
        case "tap":
          tap(rest.startsWith("\"") ? (String) values(rest).get(0) : rest);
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

  private static Activity current() {
    ReactContext context = ReactHost.manager == null ? null : ReactHost.manager.getCurrentReactContext();
    Activity current = context == null ? null : context.getCurrentActivity();
    return current != null ? current : ReactHost.activity;
  }

  /** Calls a @ReactMethod the way the bridge does: JS arguments, then callback ids for the rest. */
  private static void call(String moduleName, String methodName, List<Object> values) throws Exception {
    NativeModule module = module(moduleName);
    HostCatalystInstance bridge = (HostCatalystInstance) ReactHost.context().getCatalystInstance();
    Method method = null;
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
        method = m;
      }
    }
    if (method == null) {
      throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
    }
    Class<?>[] types = method.getParameterTypes();
    if (method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod()) {
      ReadableArray array = nativeArray(new JSONArray(values));
      Object[] args = new Object[types.length];
      for (int i = 0; i < types.length; i++) {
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

  /** Makes a view through its manager (and its shadow node, where it has its own), lays it out, saves a PNG. */
  @SuppressWarnings("unchecked")
  private static void view(String managerName, JSONObject json, int width, int height, String file) throws Exception {
    ReactApplicationContext context = (ReactApplicationContext) ReactHost.context();
    ViewManagerRegistry registry = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE();
    ViewManager<View, ReactShadowNode<?>> manager = registry.get(managerName);
    ThemedReactContext themed = new ThemedReactContext(context, current() != null ? current() : context);
    ReactStylesDiffMap props = new ReactStylesDiffMap(nativeMap(json));
    View view = manager.createView(themed, props, null, null);
    if (manager.getShadowNodeClass() != LayoutShadowNode.class) {
      ReactShadowNode<?> node = manager.createShadowNodeInstance(context);
      node.setReactTag(1);
      node.setThemedContext(themed);
      node.updateProperties(props);
      node.onCollectExtraUpdates(new UIViewOperationQueue(context, new NativeViewHierarchyManager(registry), 0) {
        @Override
        public void enqueueUpdateExtraData(int reactTag, Object extraData) {
          manager.updateExtraData(view, extraData);
        }
      });
    }
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    png(view, file);
  }

  private static void png(View view, String file) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ReactHost.print("png " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  /** Clicks the topmost shown view with this text, or with this id ("id/name"), in any window. */
  private static void tap(String target) {
    Context app = RuntimeEnvironment.getApplication();
    String name = target.substring(target.indexOf('/') + 1);
    int id = !target.startsWith("id/") ? View.NO_ID
        : app.getResources().getIdentifier(name, "id", app.getPackageName()) != 0
        ? app.getResources().getIdentifier(name, "id", app.getPackageName())
        : app.getResources().getIdentifier(name, "id", "android");
    String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
    for (int i = roots.length - 1; i >= 0; i--) {
      View view = find(WindowManagerGlobal.getInstance().getRootView(roots[i]), target, id);
      if (view != null) {
        while (!view.isClickable() && view.getParent() instanceof View) {
          view = (View) view.getParent();
        }
        view.performClick();
        return;
      }
    }
    throw new IllegalStateException("Nothing to tap: " + target);
  }

  private static View find(View view, String target, int id) {
    if (!view.isShown()) {
      return null;
    }
    if (id != View.NO_ID ? view.getId() == id
        : view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), target, id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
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
