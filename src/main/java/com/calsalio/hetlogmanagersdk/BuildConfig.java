package com.calsalio.hetlogmanagersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetlogmanagersdk";
  /**
   * @deprecated use APPLICATION_ID
   */
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "com.calsalio.hetlogmanagersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2020-05-21 18:54:51";
  public static final String MAVEN_COORDINATES = "com.github.examplevendor:hetlogmanagersdk:1.0.4-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetlogmanagersdk";
  public static final String LIBRARY_VERSION = "1.0.4-SNAPSHOT";
}
