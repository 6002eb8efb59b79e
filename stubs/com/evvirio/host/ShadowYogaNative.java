/*
 * Stand-in (host): Yoga, React Native's native layout engine (libyoga), which cannot load on the
 * JVM. With com.facebook.yoga instrumented, its other native calls do nothing; this Robolectric
 * shadow hands out non-zero node and config handles, so shadow nodes (ReactShadowNodeImpl) can be
 * made and take their props. Views are laid out by the host at the size asked (HostScript view).
 */
package com.evvirio.host;

import com.facebook.yoga.YogaNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = YogaNative.class, isInAndroidSdk = false)
public class ShadowYogaNative {

  /**
   * Only a counter from 1; real Yoga returns the address of a newly allocated native object.
   */
  private static long handles;

  @Implementation
  protected static long jni_YGConfigNewJNI() {
    return ++handles;
  }

  @Implementation
  protected static long jni_YGNodeNewJNI() {
    return ++handles;
  }

  @Implementation
  protected static long jni_YGNodeNewWithConfigJNI(long configPointer) {
    return ++handles;
  }
}
