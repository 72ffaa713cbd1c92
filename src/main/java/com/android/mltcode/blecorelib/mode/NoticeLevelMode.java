package com.android.mltcode.blecorelib.mode;

/**
 * Strength of the band's reminder vibration.
 */
public enum NoticeLevelMode {
    LOW, MIDDLE, HIGH
}
