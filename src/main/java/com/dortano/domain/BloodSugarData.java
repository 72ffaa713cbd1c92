/*
 * Holds one meter reading: glucose value, time taken and ambient temperature, set once in the
 * constructor. The getters hand back the stored values; the Date is the same object that was
 * passed in.
 */
package com.dortano.domain;

import java.util.Date;

public class BloodSugarData {
    private float bloodSugarValue;
    private Date creatTime;
    private float temperature;

    public BloodSugarData(float bloodSugarValue, Date creatTime, float temperature) {
        this.bloodSugarValue = bloodSugarValue;
        this.creatTime = creatTime;
        this.temperature = temperature;
    }

    /** mmol/L */
    public float getBloodSugarValue() { return bloodSugarValue; }
    public Date getCreatTime() { return creatTime; }
    /** ambient temperature, °C */
    public float getTemperature() { return temperature; }
}
