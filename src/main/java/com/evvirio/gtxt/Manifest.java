/*
 * Defines the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.evvirio.gtxt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.evvirio.gtxt.permission.JPUSH_MESSAGE";
  }
}
