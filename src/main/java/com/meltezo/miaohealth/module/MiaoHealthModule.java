/*
 * Shared base extended by each measurement holder in the sibling subpackages; it adds to
 * BaseModule one int field and one long field, each stored and returned unchanged by a plain
 * getter and setter with no checks.
 */
package com.meltezo.miaohealth.module;

import com.meltezo.ble.base.BaseModule;

public class MiaoHealthModule extends BaseModule {

    private  int Base_ExtEnvironment_Status_Null;
    /**
     *   机器时间
     */
    private  long Base_Null_Clock_Data;

    public int getBase_ExtEnvironment_Status_Null() {
        return Base_ExtEnvironment_Status_Null;
    }

    public void setBase_ExtEnvironment_Status_Null(int base_ExtEnvironment_Status_Null) {
        Base_ExtEnvironment_Status_Null = base_ExtEnvironment_Status_Null;
    }

    public long getBase_Null_Clock_Data() {
        return Base_Null_Clock_Data;
    }

    public void setBase_Null_Clock_Data(long base_Null_Clock_Data) {
        Base_Null_Clock_Data = base_Null_Clock_Data;
    }
}
