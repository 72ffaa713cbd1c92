package com.android.mltcode.blecorelib.mode;

/**
 * Outcome of an OTA version check.
 */
public enum OtaState {
    NEW_VERSION, LATEST, ERROR
}
