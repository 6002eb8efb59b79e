/*
 * Backs a ReactApplicationContext with a proxy instance, so native modules can be called without a
 * JS engine while emitted events are recorded. It also builds promises that record how they
 * settle. await lets tests wait on work posted to the main looper.
 */
package com.evvirio.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test-only JS side: records the events a context emits and what promises settle with. */
public class JsSide {

    /** {event name, payload} in the order emitted. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    /** "resolve"/"reject" followed by the value (for a reject, its message). */
    public final List<Object> settled = Collections.synchronizedList(new ArrayList<>());

    public JsSide(ReactApplicationContext context) {
        // Any call on the emitter is recorded from its first two arguments, taken as emit's event
        // name and payload.
        Object emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (p, m, a) -> {
            events.add(new Object[]{a[0], a[1]});
            return null;
        });
        Object queues = proxy(ReactQueueConfiguration.class, (p, m, a) -> null);
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration": return queues;
                case "getJSModule": return emitter;
                // Methods with a boolean result get false, since a proxy returning null for a
                // primitive result throws; every other method gets null.
                default: return m.getReturnType() == boolean.class ? false : null;
            }
        }));
    }

    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
        return Proxy.newProxyInstance(JsSide.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    public PromiseImpl promise() {
        // Each settle appends two items, kind then value, so settled.get(1) is the first promise's
        // value; a reject's argument is read as a map holding message.
        return new PromiseImpl(a -> settled.addAll(List.of("resolve", a[0])),
                a -> settled.addAll(List.of("reject", ((ReadableMap) a[0]).getString("message"))));
    }

    public List<Double> progress(String event) {
        List<Double> values = new ArrayList<>();
        // Iterating a synchronized list needs its lock held by hand, which also keeps emits from
        // other threads out meanwhile.
        synchronized (events) {
            for (Object[] e : events) {
                if (e[0].equals(event)) values.add(((ReadableMap) e[1]).getDouble("progress"));
            }
        }
        return values;
    }

    /** Runs the main looper until the promise settled (at most 10 s). */
    public Object await() {
        // Returns the first recorded value, not the latest, so callers clear settled between
        // promises; returns null on timeout.
        return await(() -> !settled.isEmpty()) ? settled.get(1) : null;
    }

    public static boolean await(BooleanSupplier done) {
        // Polls every 5 ms for up to 10 s, idling the main looper each round so posted callbacks
        // run. One more idle and check after the loop catches work that finished at the deadline.
        // An interrupt ends the wait with false.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
