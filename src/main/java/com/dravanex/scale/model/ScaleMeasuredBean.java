/*
 * Serializable so MeasureDispatcher can send it as an intent extra; FoodBroadcastDecoder fills the
 * address, the signed weight and the time.
 */
package com.dravanex.scale.model;

import java.io.Serializable;
import java.util.Date;

/** One finished measurement. */
public class ScaleMeasuredBean implements Serializable {
    private String mac;
    private double weight;
    private Date measureTime;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public double getWeight() { return weight; }
    /**
     * FoodBroadcastDecoder stores grams here, negated when the scale reports a negative reading.
     */
    public void setWeight(double weight) { this.weight = weight; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
}
