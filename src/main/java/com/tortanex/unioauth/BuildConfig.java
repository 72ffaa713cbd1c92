package com.tortanex.unioauth;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.tortanex.unioauth";
  public static final String buildType = "release";
}
