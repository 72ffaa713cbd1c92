/*
 * Holds a temperature, an indoor temperature and a power level on top of BaseModule, exposing the
 * two double fields as boxed Double values.
 */
package com.meltezo.iccur.module;

import com.meltezo.ble.base.BaseModule;

public class ICcurModule extends BaseModule {
    private double Base_Null_Value_Temp;
    private double Base_Int_Value_Temp;
    private int power;

    public Double getTemperature() {
        return Base_Null_Value_Temp;
    }

    /**
     * The Double argument is unboxed into a primitive field, so passing null throws
     * NullPointerException; setIndoorTemp behaves the same.
     */
    public void setTemperature(Double temperature) {
        this.Base_Null_Value_Temp = temperature;
    }

    public Double getIndoorTemp() {
        return Base_Int_Value_Temp;
    }

    public void setIndoorTemp(Double temperature) {
        this.Base_Int_Value_Temp = temperature;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
