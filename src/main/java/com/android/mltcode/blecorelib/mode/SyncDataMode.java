package com.android.mltcode.blecorelib.mode;

/**
 * Kind of history to sync; the ordinal is sent, ALL as 0xff (DataManager.packSyncData).
 */
public enum SyncDataMode {
    SPORT, SLEEP, HEARTRATE, BLOOD_PRESSURE, BLOOD_OXYGEN, ALL
}
