package com.android.mltcode.blecorelib.mode;

/**
 * Stage of a firmware update reported to ICmdCallback.onOtaProgress.
 */
public enum OtaMode {
    PROGRESS, FINISH, ERROR
}
