package com.calsalio.module;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.module";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2021-12-30 16:28:25";
  public static final String MAVEN_COORDINATES = "com.github.examplevendor:hetmodulesdk:1.0.2-SNAPSHOT";
  public static final String LIBRARY_ARTIFACT_ID = "hetmodulesdk";
  public static final String VERSION_NAME = "1.0.2-SNAPSHOT";
}
