package com.zalsarel.lib.core;

/** Scanner of the MO scale SDK; only its scale modes are used by the app. */
public class BleScannerJB {
    public enum ScaleMode {
        WEIGHT, BODY_FAT
    }
}
