package com.calsalio.ikecin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.ikecin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-12-09 15:38:54";
  public static final String MAVEN_COORDINATES = "com.github.example:ikecinslinksdk:4.0.0-SNAPSHOT";
  public static final String ARTIFACT_ID = "ikecinslinksdk";
  public static final String LIBRARY_VERSION = "4.0.0-SNAPSHOT";
}
