package com.tordalia.simpleconfiglib;

/**
 * Stand-in for the control state of Realtek's SimpleConfig library (SCLibrary's jar, not served by any registry),
 * with the jar's obfuscated names: a is true for an open network (no password), b the router SSID, c its
 * password.
 */
public class SCCtlOps {
    public static boolean a = false;
    public static String b = "";
    public static String c = "";
}
