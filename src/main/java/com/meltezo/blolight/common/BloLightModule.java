/*
 * Adds a step number and a millisecond clock to the base module, each a plain field with a getter
 * and setter.
 */
package com.meltezo.blolight.common;

import com.meltezo.ble.base.BaseModule;

public class BloLightModule extends BaseModule {
    private int Base_Null_Step_Null;
    /**
     * The data callbacks set this from System.currentTimeMillis() when they store a reading.
     */
    private long Base_Null_Clock_Null;

    public int getBase_Null_Step_Null() {
        return Base_Null_Step_Null;
    }

    public void setBase_Null_Step_Null(int base_Null_Step_Null) {
        Base_Null_Step_Null = base_Null_Step_Null;
    }

    public long getBase_Null_Clock_Null() {
        return Base_Null_Clock_Null;
    }

    public void setBase_Null_Clock_Null(long base_Null_Clock_Null) {
        Base_Null_Clock_Null = base_Null_Clock_Null;
    }
}
