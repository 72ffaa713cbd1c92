package com.meltezo.quaridor.module;

/**
 * Quaridor IR thermometer (product 11257): temperature in °C as text and the time it was read
 * (epoch milliseconds as text).
 */
public class QuaridorThermometerModule extends QuaridorBLEModule {
    private String Base_Null_Value_Temp;
    private String Base_Null_Clock_Date;

    public String getBase_Null_Value_Temp() {
        return Base_Null_Value_Temp;
    }

    public void setBase_Null_Value_Temp(String base_Null_Value_Temp) {
        Base_Null_Value_Temp = base_Null_Value_Temp;
    }

    public String getBase_Null_Clock_Date() {
        return Base_Null_Clock_Date;
    }

    public void setBase_Null_Clock_Date(String base_Null_Clock_Date) {
        Base_Null_Clock_Date = base_Null_Clock_Date;
    }
}
