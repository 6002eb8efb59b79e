package com.selmelin.rnchart;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side: Yoga's JNI has no library on the JVM. Its allocations answer a non-zero handle so a
 * shadow node can be made; the other native calls answer 0 (instrumented).
 */
@Implements(className = "com.facebook.yoga.YogaNative", isInAndroidSdk = false)
public class ShadowYogaNative {
    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return 1L;
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return 1L;
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        return 1L;
    }
}
