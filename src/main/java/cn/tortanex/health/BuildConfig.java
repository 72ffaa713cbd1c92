package cn.tortanex.health;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.tortanex.health";
    public static final String BUILD_TYPE = "release";
}
