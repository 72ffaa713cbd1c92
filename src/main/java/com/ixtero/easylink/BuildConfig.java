package com.ixtero.easylink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ixtero.easylink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from build type: release
  public static final String BUILD_TIME = "2019-12-09 15:39:11";
  public static final String LIBRARY_COORDINATES = "com.github.exampleorg:hisensesdk:4.0.0-SNAPSHOT";
  public static final String LIBRARY_NAME = "hisensesdk";
  public static final String LIBRARY_VERSION = "4.0.0-SNAPSHOT";
}
