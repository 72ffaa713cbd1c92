package com.calsalio.library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.library";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022-03-31 19:07:59";
  public static final String ARTIFACT_COORDINATES = "com.github.sampleorg:hetlibrarysdk:0.0.4.2-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetlibrarysdk";
  public static final String LIBRARY_VERSION = "0.0.4.2-SNAPSHOT";
}
