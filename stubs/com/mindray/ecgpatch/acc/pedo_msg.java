package com.mindray.ecgpatch.acc;

/**
 * Stand-in for the Mindray ECG patch SDK (com.mindray.ecgpatch, a vendor aar over native algorithm libraries no registry serves): the pedometer result holder of the native accelerometer analysis.
 */
public class pedo_msg {

    public int steps;
}
