package com.jalnoren.plugin.appsetting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.appsetting";
  public static final String BUILD_TYPE = "release";
}
