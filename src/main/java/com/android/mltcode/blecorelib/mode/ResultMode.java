package com.android.mltcode.blecorelib.mode;

/**
 * Result byte of a reply; the ordinal is the wire value (0 success).
 */
public enum ResultMode {
    SUCCESS, FAIL, WAIT
}
