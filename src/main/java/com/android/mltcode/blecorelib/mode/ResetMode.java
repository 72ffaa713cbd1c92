package com.android.mltcode.blecorelib.mode;

/**
 * What a reset command does.
 */
public enum ResetMode {
    RESTART, FACTORY
}
