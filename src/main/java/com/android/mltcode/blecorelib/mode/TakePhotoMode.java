package com.android.mltcode.blecorelib.mode;

/**
 * Camera mode of the band: leave or enter.
 */
public enum TakePhotoMode {
    EXIT, ENTER
}
