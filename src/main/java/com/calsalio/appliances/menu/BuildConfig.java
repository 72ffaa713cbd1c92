package com.calsalio.appliances.menu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.appliances.menu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.1.3";
  public static final String BUILD_TIME = "2020-11-20 10:51:37";
  public static final String LIBRARY_COORDINATES = "com.github.szhittech:hetclifemenusdk:1.0.2-SNAPSHOT";
  public static final String LIBRARY_ARTIFACT_ID = "hetclifemenusdk";
  public static final String LIBRARY_VERSION = "1.0.2-SNAPSHOT";
}
