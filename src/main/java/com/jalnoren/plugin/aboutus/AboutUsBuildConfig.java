/*
 * Build-time constants for the about-us plugin: a non-debug release build and its application id.
 */
package com.jalnoren.plugin.aboutus;

public final class AboutUsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.aboutus";
  public static final String BUILD_TYPE = "release";
}
