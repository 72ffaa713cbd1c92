package com.android.mltcode.blecorelib.mode;

/**
 * Sleep state byte of a sleep record.
 */
public enum SleepMode {
    WAKE, LIGHT, DEEP
}
