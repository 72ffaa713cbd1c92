package com.calsalio.hetsettingsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetsettingsdk";
  public static final String BUILD_TYPE = "release";
}
