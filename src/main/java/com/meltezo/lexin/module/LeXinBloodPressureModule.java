/*
 * Carries blood pressure data as plain fields on top of the two inherited LeXinBLEModule values:
 * an int arrhythmia status and four doubles. Each is set and read unchanged with no range check,
 * and all are 0 until set.
 */
package com.meltezo.lexin.module;

public class LeXinBloodPressureModule extends LeXinBLEModule {
    /**
     * Kept as an int while the other four fields are double, so a caller reading it alongside them
     * needs no conversion to compare codes exactly.
     */
    private int Base_Null_Status_Arrhythmia;
    private double Base_Null_Value_BP;
    private double Base_Null_Value_DP;
    /**
     * Heart rate is a double here but a long in LeXinPedometerModule, so copying between them
     * needs a cast; casting 72.5 to long gives 72.
     */
    private double Base_Null_Value_HeartRate;
    private double Base_Null_Value_SP;

    public double getBase_Null_Value_BP() {
        return Base_Null_Value_BP;
    }

    public double getBase_Null_Value_DP() {
        return Base_Null_Value_DP;
    }

    public double getBase_Null_Value_HeartRate() {
        return Base_Null_Value_HeartRate;
    }


    public int getBase_Null_Status_Arrhythmia() {
        return Base_Null_Status_Arrhythmia;
    }

    public double getBase_Null_Value_SP() {
        return Base_Null_Value_SP;
    }

    public void setBase_Null_Status_Arrhythmia(int base_Null_Status_Arrhythmia) {
        Base_Null_Status_Arrhythmia = base_Null_Status_Arrhythmia;
    }


    public void setBase_Null_Value_BP(double base_Null_Value_BP) {
        Base_Null_Value_BP = base_Null_Value_BP;
    }

    public void setBase_Null_Value_DP(double base_Null_Value_DP) {
        Base_Null_Value_DP = base_Null_Value_DP;
    }

    public void setBase_Null_Value_SP(double base_Null_Value_SP) {
        Base_Null_Value_SP = base_Null_Value_SP;
    }

    public void setBase_Null_Value_HeartRate(double base_Null_Value_HeartRate) {
        Base_Null_Value_HeartRate = base_Null_Value_HeartRate;
    }


}
