package com.android.mltcode.blecorelib.mode;

/**
 * Off/on state; the ordinal is the wire value (0 off, 1 on).
 */
public enum SwithMode {
    OFF, ON
}
