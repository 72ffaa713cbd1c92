package com.meltezo.directconsdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.meltezo.directconsdk";
    public static final String BUILD_TYPE = "release";
}
