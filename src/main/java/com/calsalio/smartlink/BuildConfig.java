package com.calsalio.smartlink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.smartlink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-12-09 15:32:35";
  public static final String LIBRARY_ARTIFACT = "com.github.exampleorg:hetsmartlink:4.0.0-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetsmartlink";
  public static final String LIBRARY_VERSION = "4.0.0-SNAPSHOT";
}
