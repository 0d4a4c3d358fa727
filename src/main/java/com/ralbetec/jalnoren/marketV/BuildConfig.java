package com.ralbetec.jalnoren.marketV;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetec.jalnoren.marketV";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.71.06.00";
  public static final int VERSION_CODE = 8710600;
}
