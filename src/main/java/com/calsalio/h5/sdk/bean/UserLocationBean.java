/*
 * Serializable value holder for a user position passed to the page: numeric coordinates and
 * measures plus text place names, with no validation.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 用户位置（交给 H5 页面的 getUserLocation），速度单位 m/s，精度和海拔单位 m
 */
public class UserLocationBean implements Serializable {

    /**
     * Plain doubles with no range check; an unset bean reports 0.0 and 0.0, which is a real point,
     * so these fields alone cannot tell set from unset.
     */
    private double latitude;
    private double longitude;
    private double speed;
    private double accuracy;
    private double altitude;
    /**
     * Text fields stay null until set, while the numeric fields start at 0.0.
     */
    private String address;
    private String name;
    private String cityName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
