package com.calsalio.hetloginuisdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetloginuisdk";
  public static final String BUILD_TYPE = "release";
}
