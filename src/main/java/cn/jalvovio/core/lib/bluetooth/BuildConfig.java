package cn.jalvovio.core.lib.bluetooth;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.jalvovio.core.lib.bluetooth";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 607;
    public static final String VERSION_NAME = "1.6.313";
}
