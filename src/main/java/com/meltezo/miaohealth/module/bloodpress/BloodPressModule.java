/*
 * Holder for a blood pressure reading that adds four int fields to MiaoHealthModule, each with a
 * plain getter and setter. Values are stored exactly as passed. The inherited clock value is the
 * only context kept with them.
 */
package com.meltezo.miaohealth.module.bloodpress;

import com.meltezo.miaohealth.module.MiaoHealthModule;

public class BloodPressModule extends MiaoHealthModule {
    /**
     *   收缩压
     */
    private  int Base_Null_ValueChar_SP;
    /**
     *   舒张压
     */
    private  int Base_Null_ValueChar_DP;
    /**
     *   脉率
     */
    private  int Base_Null_ValueChar_HeartRate;

    private  int Base_Null_ValueShort_Null;

    public int getBase_Null_ValueChar_SP() {
        return Base_Null_ValueChar_SP;
    }

    /**
     * Any int is accepted here, including zero or negatives, and nothing checks that systolic
     * stays above diastolic, so validate before setting.
     */
    public void setBase_Null_ValueChar_SP(int base_Null_ValueChar_SP) {
        Base_Null_ValueChar_SP = base_Null_ValueChar_SP;
    }

    public int getBase_Null_ValueChar_DP() {
        return Base_Null_ValueChar_DP;
    }

    public void setBase_Null_ValueChar_DP(int base_Null_ValueChar_DP) {
        Base_Null_ValueChar_DP = base_Null_ValueChar_DP;
    }

    public int getBase_Null_ValueChar_HeartRate() {
        return Base_Null_ValueChar_HeartRate;
    }

    public void setBase_Null_ValueChar_HeartRate(int base_Null_ValueChar_HeartRate) {
        Base_Null_ValueChar_HeartRate = base_Null_ValueChar_HeartRate;
    }

    public int getBase_Null_ValueShort_Null() {
        return Base_Null_ValueShort_Null;
    }

    public void setBase_Null_ValueShort_Null(int base_Null_ValueShort_Null) {
        Base_Null_ValueShort_Null = base_Null_ValueShort_Null;
    }
}
