package com.android.mltcode.blecorelib.mode;

/**
 * Sport kind byte of a sports record.
 */
public enum SportsMode {
    WALK, RUN, RIDE, CLIMB, SWIM, BADMINTON, BASKETBALL, FOOTBALL, FITNESS, YOGA
}
