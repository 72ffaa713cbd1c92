package com.android.mltcode.blecorelib.mode;

/**
 * Clock faces, in the bit order of the time style mask.
 */
public enum TimeStyleMode {
    STYLE_1, STYLE_2, STYLE_3, STYLE_4, STYLE_5, STYLE_6, STYLE_7
}
