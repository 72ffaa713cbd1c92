package com.galdarix.uhome.uAnalytics;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdarix.uhome.uAnalytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "5.1.0";
  public static final String BUILD_TIME = "20190112184614";
  public static final int LIBRARY_VERSION_CODE = 5;
  public static final String LIBRARY_NAME = "uAnalytics";
  public static final String LIBRARY_VERSION = "3.1.7";
}
