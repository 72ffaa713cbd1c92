package com.android.mltcode.blecorelib.mode;

/**
 * Battery state byte of a battery report.
 */
public enum BatteryMode {
    NORMAL, CHARGING, FULL, LOW
}
