package com.android.mltcode.blecorelib.mode;

/**
 * Whether a display item may be shown; the ordinal is its bit.
 */
public enum DisplayAbleMode {
    DISABLE, ENABLE
}
