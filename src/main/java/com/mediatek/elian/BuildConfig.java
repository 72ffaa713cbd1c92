package com.mediatek.elian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mediatek.elian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-12-09 15:33:05";
  public static final String ARTIFACT_COORDINATES = "com.github.examplevendor:elianmodule:4.0.0-SNAPSHOT";
  public static final String LIBRARY_NAME = "elianmodule";
  public static final String LIBRARY_VERSION = "4.0.0-SNAPSHOT";
}
