/*
 * Stand-in (host): React Native's CatalystInstanceImpl, the C++ bridge to the JS engine, which
 * cannot load on the JVM. It holds the native modules that ReactInstanceManager made through the
 * app's packages, runs every React queue on the main looper, and plays the JS side: each call into
 * JS (getJSModule: RCTDeviceEventEmitter, RCTEventEmitter, AppRegistry, ...) and each callback a
 * module invokes is printed through ReactHost.print as it comes. No JS bundle is ever run.
 */
package com.evvirio.host;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSIModule;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import org.json.JSONArray;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HostCatalystInstance implements CatalystInstance {

  private final NativeModuleRegistry registry;
  private final ReactQueueConfiguration queues;
  private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
  /** What each callback id stands for: "resolve", "reject" or "callback". */
  private final Map<Integer, String> callbacks = new HashMap<>();
  private boolean destroyed;

  public HostCatalystInstance(ReactApplicationContext context, NativeModuleRegistry registry) {
    this.registry = registry != null ? registry : new NativeModuleRegistry(context, new HashMap<>());
    MessageQueueThreadSpec main = MessageQueueThreadSpec.mainThreadSpec();
    // Both the JS queue and the native-modules queue run on the main looper here, whereas React
    // Native's CatalystInstanceImpl gives each of them its own background thread, so work that
    // would run off the main thread there runs on it here.
    this.queues = ReactQueueConfigurationImpl.create(
        ReactQueueConfigurationSpec.builder().setJSQueueThreadSpec(main).setNativeModulesQueueThreadSpec(main).build(),
        e -> { throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e); });
  }

  /** A new callback id that JS would hand in; what the module invokes on it is printed under label. */
  int newCallback(String label) {
    callbacks.put(callbacks.size(), label);
    return callbacks.size() - 1;
  }

  @Override
  public void invokeCallback(int callbackID, NativeArrayInterface arguments) {
    String label = callbacks.get(callbackID);
    ReadableArray args = (ReadableArray) arguments;
    if ("reject".equals(label)) {
      ReadableMap error = args.getMap(0);
      ReactHost.print("reject " + error.getString("code") + ": " + error.getString("message"));
    } else if ("resolve".equals(label)) {
      ReactHost.print("resolve " + ReactHost.json(args.size() == 0 ? null : ReactHost.valueAt(args, 0)));
    } else {
      ReactHost.print(label + " " + ReactHost.json(args));
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return (T) jsModules.computeIfAbsent(jsInterface, c -> (JavaScriptModule) Proxy.newProxyInstance(
        c.getClassLoader(), new Class<?>[] {c}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          JSONArray values = new JSONArray();
          for (Object arg : args == null ? new Object[0] : args) {
            values.put(ReactHost.jsonValue(arg));
          }
          ReactHost.print("js " + c.getSimpleName() + "." + method.getName() + " " + values);
          return null;
        }));
  }

  @Override
  public void callFunction(String module, String method, NativeArray arguments) {
    ReactHost.print("js " + module + "." + method + " " + ReactHost.json(arguments));
  }

  @Override
  public ReactQueueConfiguration getReactQueueConfiguration() {
    return queues;
  }

  @Override
  public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
    return registry.hasModule(nativeModuleInterface);
  }

  @Override
  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return registry.getModule(nativeModuleInterface);
  }

  @Override
  public NativeModule getNativeModule(String moduleName) {
    return registry.getModule(moduleName);
  }

  @Override
  public Collection<NativeModule> getNativeModules() {
    return registry.getAllModules();
  }

  @Override
  public void initialize() {
    queues.getNativeModulesQueueThread().runOnQueue(
        () -> ReflectionHelpers.callInstanceMethod(registry, "notifyJSInstanceInitialized"));
  }

  @Override
  public void destroy() {
    destroyed = true;
    ReflectionHelpers.callInstanceMethod(registry, "notifyJSInstanceDestroy");
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  /**
   * No bundle is loaded or run, unlike CatalystInstanceImpl, which hands the bundle to the JS
   * engine; hasRunJSBundle still answers true, so code that waits for a loaded bundle goes on at
   * once.
   */
  @Override
  public void runJSBundle() {}

  @Override
  public boolean hasRunJSBundle() {
    return true;
  }

  @Override
  public String getSourceURL() {
    return null;
  }

  /**
   * The modules handed in are dropped, whereas CatalystInstanceImpl registers them into its
   * registry, so modules added this way are never found by getNativeModule here.
   */
  @Override
  public void extendNativeModules(NativeModuleRegistry modules) {}

  @Override
  public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}

  @Override
  public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}

  @Override
  public void registerSegment(int segmentId, String path) {}

  @Override
  public void setGlobalVariable(String propName, String jsonValue) {}

  @Override
  public JavaScriptContextHolder getJavaScriptContextHolder() {
    return new JavaScriptContextHolder(0);
  }

  @Override
  public void addJSIModules(java.util.List<JSIModuleSpec> jsiModules) {}

  @Override
  public JSIModule getJSIModule(JSIModuleType moduleType) {
    return null;
  }

  @Override
  public CallInvokerHolder getJSCallInvokerHolder() {
    return null;
  }

  @Override
  public CallInvokerHolder getNativeCallInvokerHolder() {
    return null;
  }

  @Override
  public void setTurboModuleManager(JSIModule getter) {}

  @Override
  public void handleMemoryPressure(int level) {}

  @Override
  public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {}

  @Override
  public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {}

  @Override
  public void setSourceURLs(String deviceURL, String remoteURL) {}
}
