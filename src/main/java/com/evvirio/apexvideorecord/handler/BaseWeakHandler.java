/*
 * Base for Android Handler subclasses that keep their target only through a weak reference, so the
 * handler never holds it strongly.
 */
package com.evvirio.apexvideorecord.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 避免handler传播 GC直接回收来避免这种问题
 */
public abstract class BaseWeakHandler<T> extends Handler{
    private final WeakReference<T> mInstance;

    public BaseWeakHandler(T instance) {
        mInstance = new WeakReference<>(instance);
    }

    public T getInstance() {
        // Returns null once the target has been garbage collected, so every caller must check
        // before use.
        return mInstance.get();
    }



}
