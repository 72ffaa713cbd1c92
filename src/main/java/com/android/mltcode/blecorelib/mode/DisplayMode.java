package com.android.mltcode.blecorelib.mode;

/**
 * Screens of the band, in the bit order of the display mask.
 */
public enum DisplayMode {
    TIME, STEP, DISTANCE, CALORIE, HEART_RATE, SLEEP, BLOOD_PRESSURE, BLOOD_OXYGEN, MESSAGE, MORE
}
