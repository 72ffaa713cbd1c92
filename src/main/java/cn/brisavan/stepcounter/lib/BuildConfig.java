package cn.brisavan.stepcounter.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.brisavan.stepcounter.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 505;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from default config.
  public static final boolean enabled = true;
}
