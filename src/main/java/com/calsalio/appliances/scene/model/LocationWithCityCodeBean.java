package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * The city of a location, with the weather city id.
 */
public class LocationWithCityCodeBean implements Serializable {
    private String city;
    private long cityId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

}
