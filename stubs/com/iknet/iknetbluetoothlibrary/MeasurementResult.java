package com.iknet.iknetbluetoothlibrary;

/**
 * Stand-in for the iknet blood-pressure SDK's (com.iknet.iknetbluetoothlibrary, a vendor aar no registry serves)
 * measurement: systolic, diastolic (mmHg) and heart rate.
 */
public class MeasurementResult {

    private int checkShrink;
    private int checkDiastole;
    private int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    public int getCheckShrink() {
        return checkShrink;
    }

    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
