package cn.tortanex.sdk.sceneapi;

public final class BuildConfig {
  public static final String APPLICATION_ID = "cn.tortanex.sdk.sceneapi";
  public static final String BUILD_TYPE = "release";
  public static final boolean isDebug = false;
}
