/*
 * Adds two long values to BaseModule that the blood pressure, pedometer and weight modules below
 * inherit; each setter stores its argument unchanged and both fields start at 0.
 */
package com.meltezo.lexin.module;

import com.meltezo.ble.base.BaseModule;

public class LeXinBLEModule extends BaseModule {
    private long Base_Null_Status_Null;
    private long Base_Null_Value_Electricity;


    public void setBase_Null_Value_Electricity(long base_Null_Value_Electricity) {
        Base_Null_Value_Electricity = base_Null_Value_Electricity;
    }

    public void setBase_Null_Status_Null(long base_Null_Status_Null) {
        Base_Null_Status_Null = base_Null_Status_Null;
    }

    public long getBase_Null_Value_Electricity() {
        return Base_Null_Value_Electricity;
    }

    public long getBase_Null_Status_Null() {
        return Base_Null_Status_Null;
    }
}
