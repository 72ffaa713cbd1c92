/*
 * Holder for a body temperature reading kept as a String, not a number, so its format and unit are
 * whatever the caller stored; null is accepted.
 */
package com.meltezo.miaohealth.module.temper;

import com.meltezo.miaohealth.module.MiaoHealthModule;

public class TemperModule extends MiaoHealthModule {
    /**
     *   体温值
     */
    private  String Base_Null_String_Temp;

    public String getBase_Null_String_Temp() {
        return Base_Null_String_Temp;
    }

    public void setBase_Null_String_Temp(String base_Null_String_Temp) {
        Base_Null_String_Temp = base_Null_String_Temp;
    }
}
