package com.zalteno.library.okhttp;

/** Returns version information for the okhttp artifact. */
public final class Version {
  /**
   * Returns a fixed string literal, so it must be edited by hand.
   */
  public static String a() {
    return "okhttp/3.8.1";
  }
}
