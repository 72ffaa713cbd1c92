package com.meltezo.yaokansdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.meltezo.yaokansdk";
    public static final String BUILD_TYPE = "release";
    public static final long BUILD_TIMESTAMP = 1647429493761L;
}
