package com.calsalio.xml.protocol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.xml.protocol";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.calsalio.xml.protocol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2021-12-22 13:30:22";
  public static final String MAVEN_COORDINATES = "com.github.example:hetxmlprotocolsdk:1.0.4-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetxmlprotocolsdk";
  public static final String LIBRARY_VERSION = "1.0.4-SNAPSHOT";
}
