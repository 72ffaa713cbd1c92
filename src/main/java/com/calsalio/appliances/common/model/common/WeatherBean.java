/*
 * Serializable holder for a city's current weather, with all four values kept as strings and
 * returned unchanged.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * Current weather of a city.
 */
public class WeatherBean implements Serializable {
    private String cityName;
    /**
     * The temperature is text rather than a number, so it is shown as received and no unit is
     * added here.
     */
    private String temp;
    private String wtext;
    private String weatherV2Icon;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWtext() {
        return wtext;
    }

    public void setWtext(String wtext) {
        this.wtext = wtext;
    }

    public String getWeatherV2Icon() {
        return weatherV2Icon;
    }

    public void setWeatherV2Icon(String weatherV2Icon) {
        this.weatherV2Icon = weatherV2Icon;
    }

}
