/*
 * File-name suffixes for the three file kinds returned by FileUtil.getFileSuffix.
 */
package com.cynenix.micms.utils;

public class ConstValue {
    public static String infFileSuffix = "-INF.inf";
    public static String ecgFileSuffix = "-ECG.dat";
    public static String scFileSuffix = "-SC.dat";
}
