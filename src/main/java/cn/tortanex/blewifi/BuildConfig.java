package cn.tortanex.blewifi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "cn.tortanex.blewifi";
  public static final String BUILD_TYPE = "release";
}
