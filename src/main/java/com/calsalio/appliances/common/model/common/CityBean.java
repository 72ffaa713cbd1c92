/*
 * A Serializable weather city as the server sends it, with getters and setters only.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * A weather city; cityIndex is the initial letter the city list groups by.
 */
public class CityBean implements Serializable {
    /**
     * The city's code, held as text.
     */
    private String code;
    private String cityName;
    private String cityEnglishName;
    /**
     * The initial letter under which the city list groups this city.
     */
    private String cityIndex;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public String getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }

}
