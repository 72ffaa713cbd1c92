package com.mindray.ecgpatch.acc;

/**
 * Stand-in for the Mindray ECG patch SDK (com.mindray.ecgpatch, a vendor aar over native algorithm libraries no registry serves): the native accelerometer (pedometer/sleep) analysis. The native library can't be had: it keeps only whether it
 * was started.
 */
public class AccDataAnalyze {

    private boolean started;

    public void InitializeProgram() {
        started = true;
    }

    public void ResetPedoResults() {
    }

    public void ResetSleepResults() {
    }
}
