package com.pelrerex.sdk.core.heartbreath.domain;

/** The room as a Z4 (material 3) monitor measures it: temperature (°C) and humidity (%). */
public class EnvironmentData {
    private int temperature;
    private short humidity;

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public short getHumidity() {
        return humidity;
    }

    public void setHumidity(short humidity) {
        this.humidity = humidity;
    }
}
