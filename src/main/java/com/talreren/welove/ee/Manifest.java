/*
 * Holds the app's full JPush message permission name as a constant.
 */
package com.talreren.welove.ee;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.talreren.welove.ee.permission.JPUSH_MESSAGE";
  }
}
