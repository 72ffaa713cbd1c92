package com.calsalio.appliances.mall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.appliances.mall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from default config.
  public static final String BUILD_TIME = "2020-11-20 10:49:11";
  public static final String MAVEN_COORDINATES = "com.github.example:hetclifemallsdk:1.0.2-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetclifemallsdk";
  public static final String LIBRARY_VERSION = "1.0.2-SNAPSHOT";
}
