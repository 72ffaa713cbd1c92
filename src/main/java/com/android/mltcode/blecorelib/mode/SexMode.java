package com.android.mltcode.blecorelib.mode;

/**
 * Sex byte of the person info (0 male, 1 female).
 */
public enum SexMode {
    MALE, FEMALE
}
