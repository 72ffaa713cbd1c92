/*
 * Holds the values used when initConvert in the manager sees productId 7214: fields named for
 * SpO2, pleth, heart rate, clock data and environment status. Each has a getter and a setter that
 * store the value unchanged without checks, so an unset int or long reads as 0 and the unset pleth
 * string reads as null.
 */
package com.meltezo.blolight.module.m70c;

import com.meltezo.blolight.common.BloLightModule;

public class M70CModule extends BloLightModule {

    private int Base_Null_Percent_SPO2H;
    private String Base_Null_String_PLETH;
    private int Base_Null_ValueChar_HeartRate;
    /**
     * Declared as a long, unlike the int fields, so it can hold values beyond the int range.
     */
    private long Base_Null_Clock_Data;
    private int Base_ExtEnvironment_Status_Null;

    public int getBase_ExtEnvironment_Status_Null() {
        return Base_ExtEnvironment_Status_Null;
    }

    public void setBase_ExtEnvironment_Status_Null(int extEnvironmentStatus) {
        this.Base_ExtEnvironment_Status_Null = extEnvironmentStatus;
    }

    public int getBase_Null_Percent_SPO2H() {
        return Base_Null_Percent_SPO2H;
    }

    public void setBase_Null_Percent_SPO2H(int spo2) {
        this.Base_Null_Percent_SPO2H = spo2;
    }

    public String getBase_Null_String_PLETH() {
        return Base_Null_String_PLETH;
    }

    public void setBase_Null_String_PLETH(String pleth) {
        this.Base_Null_String_PLETH = pleth;
    }

    public int getBase_Null_ValueChar_HeartRate() {
        return Base_Null_ValueChar_HeartRate;
    }

    public void setBase_Null_ValueChar_HeartRate(int heartRate) {
        this.Base_Null_ValueChar_HeartRate = heartRate;
    }

    public long getBase_Null_Clock_Data() {
        return Base_Null_Clock_Data;
    }

    public void setBase_Null_Clock_Data(long clockData) {
        this.Base_Null_Clock_Data = clockData;
    }
}
