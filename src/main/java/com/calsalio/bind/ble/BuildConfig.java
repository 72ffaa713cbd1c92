package com.calsalio.bind.ble;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.bind.ble";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022-07-01 18:23:51";
  public static final String ARTIFACT_COORDINATES = "com.github.example:blemodulesdk:1.0.1-SNAPSHOT";
  public static final String ARTIFACT_ID = "blemodulesdk";
  public static final String VERSION_NAME = "1.0.1-SNAPSHOT";
}
