package com.galtedex.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galtedex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from build type: release
  public static final String BUILD_TIME = "2019-12-09 15:34:54";
  public static final String MAVEN_COORDINATES = "com.github.example:coshipsdk:0.0.0-SNAPSHOT";
  public static final String LIBRARY_NAME = "coshipsdk";
  public static final String LIBRARY_VERSION = "0.0.0-SNAPSHOT";
}
