package com.mindray.ecgpatch;

/**
 * Stand-in for the Mindray ECG patch SDK (com.mindray.ecgpatch, a vendor aar over native algorithm libraries no registry serves): runs the native ECG algorithm over the data fed in. The native library can't be had: a run computes nothing.
 */
public class Calculation {

    public void RunMRWearEcgPatchData() {
    }

    public void RunMRWearEcgPatchAlg() {
    }
}
