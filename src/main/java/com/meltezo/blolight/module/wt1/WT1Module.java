/*
 * Holds a temperature as a String for the module chosen when productId is 6920; it stays null
 * until set.
 */
package com.meltezo.blolight.module.wt1;

import com.meltezo.blolight.common.BloLightModule;

public class WT1Module extends BloLightModule {
    /**
     * 温度
     */
    private String Base_Null_String_Temp;

    public String getBase_Null_String_Temp() {
        return Base_Null_String_Temp;
    }

    public void setBase_Null_String_Temp(String temp) {
        this.Base_Null_String_Temp = temp;
    }
}
