package com.android.mltcode.blecorelib.mode;

/**
 * What an OTA update carries.
 */
public enum UpdateType {
    FIRMWARE, UI
}
