/*
 * Fixed build constants (application id, build type, flavor, version code and name, debug flag),
 * all compile-time static values.
 */
package com.app.build.config;

public final class AppConfig {
  public static final String applicationId = "com.example.app.vip";
  public static final String buildType = "release";
  public static final String flavor = "anzhi";
  public static final int versionCode = 83;
  public static final String versionName = "4.1";
  public static final boolean debug = false;
}
