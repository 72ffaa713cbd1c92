package com.drabeto.cfe;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.drabeto.cfe";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 2;
  public static final String versionName = "2.0";
  public static final String buildTime = "2019-12-09 15:32:08";
  public static final String libraryCoordinates = "com.github.exampleorg:sctechmodule:4.0.0-SNAPSHOT";
  public static final String libraryArtifact = "sctechmodule";
  public static final String libraryVersion = "4.0.0-SNAPSHOT";
}
