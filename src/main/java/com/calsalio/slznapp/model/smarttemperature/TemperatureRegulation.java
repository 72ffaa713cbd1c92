/*
 * A plain bean for one point of a room's learnt temperature curve: the moment it is executed and
 * the temperature to apply then.
 */
package com.calsalio.slznapp.model.smarttemperature;

import java.io.Serializable;

/**
 * One learnt temperature set point of a room (/v4/app/whouse/homeAi/getRoomTemperatureRegulation).
 */
public class TemperatureRegulation implements Serializable {
    /**
     * Boxed, so it may be null and a caller must check before unboxing; temperature is primitive
     * and cannot be null.
     */
    private Long executeTime;
    private int temperature;

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
