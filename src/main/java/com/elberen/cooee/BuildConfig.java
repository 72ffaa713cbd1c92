package com.elberen.cooee;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIB_GROUP = "com.github.szhittech:cooeemodule:4.0.0-SNAPSHOT";
  public static final String LIB_NAME = "cooeemodule";
  public static final String LIB_VERSION = "4.0.0-SNAPSHOT";
  public static final String APPLICATION_ID = "com.elberen.cooee";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILDTIME = "2019-12-09 15:33:10";
}
