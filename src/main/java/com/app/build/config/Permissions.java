/*
 * Holds the app's custom receive-message permission name as a nested constant.
 */
package com.app.build.config;

public final class Permissions {
  public static final class Permission {
    public static final String receiveMsg = "com.example.app.vip.permission.RECEIVE_MSG";
  }
}
