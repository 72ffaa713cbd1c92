/*
 * Holds the values used when the manager's initConvert sees productId 7063: systolic pressure,
 * diastolic pressure and pulse according to the field comments, plus an extra int and an
 * environment status. Every field is an int stored and read unchanged with no range check, so a
 * value never set reads as 0.
 */
package com.meltezo.blolight.module.wbp;

import com.meltezo.blolight.common.BloLightModule;

public class WBP202Module extends BloLightModule {
    /**
     * 收缩压
     */
    private int Base_Null_ValueChar_SP;
    /**
     * 舒张压
     */
    private int Base_Null_ValueChar_DP;
    /**
     * 脉搏
     */
    private int Base_Null_ValueChar_HeartRate;
    private int Base_Null_ValueChar_Null;
    /**
     * The environment status accessors repeat those in M70CModule, and each of the two subclasses
     * declares its own field.
     */
    private int Base_ExtEnvironment_Status_Null;


    public int getBase_ExtEnvironment_Status_Null() {
        return Base_ExtEnvironment_Status_Null;
    }

    public void setBase_ExtEnvironment_Status_Null(int extEnvironmentStatus) {
        this.Base_ExtEnvironment_Status_Null = extEnvironmentStatus;
    }

    public int getBase_Null_ValueChar_SP() {
        return Base_Null_ValueChar_SP;
    }

    public void setBase_Null_ValueChar_SP(int systolic) {
        this.Base_Null_ValueChar_SP = systolic;
    }

    public int getBase_Null_ValueChar_DP() {
        return Base_Null_ValueChar_DP;
    }

    public void setBase_Null_ValueChar_DP(int diastolic) {
        this.Base_Null_ValueChar_DP = diastolic;
    }

    public int getBase_Null_ValueChar_HeartRate() {
        return Base_Null_ValueChar_HeartRate;
    }

    public void setBase_Null_ValueChar_HeartRate(int heartRate) {
        this.Base_Null_ValueChar_HeartRate = heartRate;
    }

    public int getBase_Null_ValueChar_Null() {
        return Base_Null_ValueChar_Null;
    }

    public void setBase_Null_ValueChar_Null(int value) {
        this.Base_Null_ValueChar_Null = value;
    }
}
