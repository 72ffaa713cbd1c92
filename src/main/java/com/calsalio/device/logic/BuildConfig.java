package com.calsalio.device.logic;

public final class BuildConfig {
  public static final String LIB_NAME = "hetdevicebizsdk";

  public static final String LIB_VERSION = "1.1.1-SNAPSHOT";

  public static final String BUILDTIME = "2022-06-17 09:47:53";

  public static final String LIB_GROUP = "com.github.example:hetdevicebizsdk:1.1.1-SNAPSHOT";

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.device.logic";

  public static final String BUILD_TYPE = "release";
}
