/*
 * A plain data holder for a Quaridor blood-pressure monitor. Each value of a reading is kept as
 * text, with a matching getter and setter and no checks. Any string, null included, is stored and
 * returned exactly as given.
 */
package com.meltezo.quaridor.module;

/**
 * Quaridor blood pressure monitor (product 11281): systolic and diastolic pressure (mmHg), heart
 * rate, and the time they were read.
 */
public class QuaridorBloodPressureModule extends QuaridorBLEModule {
    /**
     * Systolic pressure as text, for example "120".
     */
    private String Base_Null_ValueChar_SP;
    private String Base_Null_ValueChar_DP;
    /**
     * Pulse, kept alongside the two pressures.
     */
    private String Base_Null_ValueChar_HeartRate;
    /**
     * The reading time is text too; nothing here fixes its format.
     */
    private String Base_Null_Clock_Null;

    public String getBase_Null_ValueChar_SP() {
        return Base_Null_ValueChar_SP;
    }

    public void setBase_Null_ValueChar_SP(String base_Null_ValueChar_SP) {
        Base_Null_ValueChar_SP = base_Null_ValueChar_SP;
    }

    public String getBase_Null_ValueChar_DP() {
        return Base_Null_ValueChar_DP;
    }

    public void setBase_Null_ValueChar_DP(String base_Null_ValueChar_DP) {
        Base_Null_ValueChar_DP = base_Null_ValueChar_DP;
    }

    public String getBase_Null_ValueChar_HeartRate() {
        return Base_Null_ValueChar_HeartRate;
    }

    public void setBase_Null_ValueChar_HeartRate(String base_Null_ValueChar_HeartRate) {
        Base_Null_ValueChar_HeartRate = base_Null_ValueChar_HeartRate;
    }

    public String getBase_Null_Clock_Null() {
        return Base_Null_Clock_Null;
    }

    public void setBase_Null_Clock_Null(String base_Null_Clock_Null) {
        Base_Null_Clock_Null = base_Null_Clock_Null;
    }
}
