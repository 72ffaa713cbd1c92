package com.tortanex.api.v5x;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.tortanex.api.v5x";
  public static final String BUILD_TYPE = "release";
}
