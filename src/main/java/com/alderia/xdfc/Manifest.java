/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.alderia.xdfc;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alderia.xdfc.permission.JPUSH_MESSAGE";
  }
}
