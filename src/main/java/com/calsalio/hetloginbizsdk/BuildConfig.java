package com.calsalio.hetloginbizsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetloginbizsdk";
  public static final String BUILD_TYPE = "release";
}
