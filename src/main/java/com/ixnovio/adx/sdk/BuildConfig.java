package com.ixnovio.adx.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixnovio.adx.sdk";
  public static final String BUILD_TYPE = "release";
  public static final boolean DIST_CHANNEL = false;
  public static final String VERSION_NAME = "2.1.6";
  public static final String VERSION_CODE = "216";
}
