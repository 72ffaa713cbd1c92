package com.calsalio.appliances.integral;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.appliances.integral";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.1.3";
  public static final String BUILD_TIME = "2020-11-20 10:53:02";
  public static final String MAVEN_ARTIFACT = "com.github.szhittech:hetintegralmallsdk:1.0.2-SNAPSHOT";
  public static final String ARTIFACT_NAME = "hetintegralmallsdk";
  public static final String ARTIFACT_VERSION = "1.0.2-SNAPSHOT";
}
