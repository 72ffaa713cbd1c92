/*
 * A Serializable city that the server resolves from the user's location, with getters and setters
 * only.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * The city the server resolves for the user's location.
 */
public class LocationCityBean implements Serializable {
    /**
     * Text here, whereas CityBean names its id field code.
     */
    private String cityId;
    private String cityName;
    private String cityEnglishName;
    /**
     * The initial letter, as in CityBean, for grouping the city list.
     */
    private String cityIndex;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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
