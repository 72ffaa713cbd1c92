package com.android.mltcode.blecorelib.mode;

/**
 * Sync status byte: 0 started, 1 finished.
 */
public enum SyncStatusMode {
    START, FINISH
}
