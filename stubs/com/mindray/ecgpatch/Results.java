package com.mindray.ecgpatch;

/**
 * Stand-in for the Mindray ECG patch SDK (com.mindray.ecgpatch, a vendor aar over native algorithm libraries no registry serves): the algorithm's outputs. The native library can't be had: there is no wave sample (0), no updated result (0)
 * and no heart rate (-100, the SDK's "none").
 */
public class Results {

    public static final int NO_HEART_RATE = -100;

    public int GetMRWearEcgWave(Short wave, Short leadOff) {
        return 0;
    }

    public int GetResultUpdateFlag() {
        return 0;
    }

    public Integer GetMRWearEcgHR() {
        return NO_HEART_RATE;
    }
}
