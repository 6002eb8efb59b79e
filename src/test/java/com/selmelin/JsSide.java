package com.selmelin;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-only JS side of a ReactContext: a catalyst instance whose JS modules record each call
 * (RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent) as its argument list, and whose
 * native modules are the ones handed in.
 */
public final class JsSide {
  public final List<Object[]> calls = new ArrayList<>();

  public static JsSide attach(ReactContext context, NativeModule... modules) {
    JsSide js = new JsSide();
    MessageQueueThread thread = proxy(MessageQueueThread.class, (name, args) -> {
      if (name.equals("runOnQueue")) ((Runnable) args[0]).run();
      return name.equals("isOnThread") ? Boolean.TRUE : null;
    });
    ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (name, args) -> thread);
    context.initializeWithInstance(proxy(CatalystInstance.class, (name, args) -> {
      if (name.equals("getReactQueueConfiguration")) return queues;
      if (name.equals("getNativeModule")) {
        for (NativeModule module : modules) {
          if (((Class<?>) args[0]).isInstance(module)) return module;
        }
      }
      if (name.equals("getJSModule")) {
        return proxy((Class<?>) args[0], (n, a) -> js.calls.add(a) ? null : null);
      }
      return name.equals("isDestroyed") || name.startsWith("has") ? Boolean.FALSE : null;
    }));
    return js;
  }

  /** Event names in order: the first String argument of each call. */
  public List<String> events() {
    List<String> names = new ArrayList<>();
    for (Object[] call : calls) {
      for (Object arg : call) {
        if (arg instanceof String) {
          names.add((String) arg);
          break;
        }
      }
    }
    return names;
  }

  interface Answer {
    Object answer(String method, Object[] args);
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, Answer answer) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (self, method, args) -> method.getDeclaringClass() == Object.class
            ? (method.getName().equals("equals") ? self == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName())
            : answer.answer(method.getName(), args == null ? new Object[0] : args));
  }
}
