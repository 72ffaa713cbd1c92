/*
 * A Serializable location fix, stored in the cache under the key LOCATION, with getters and
 * setters only.
 */
package com.calsalio.appliances.common.model.common;

import java.io.Serializable;

/**
 * One location fix as cached under "LOCATION".
 */
public class LocationBean implements Serializable {
    /**
     * Held as text; its format is set by whoever writes it.
     */
    private String time;
    private double latitude;
    private double lontitude;
    /**
     * The address text of the fix.
     */
    private String addr;
    /**
     * The sub-city name recorded with the fix.
     */
    private String currentLocationSubCity;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCurrentLocationSubCity() {
        return currentLocationSubCity;
    }

    public void setCurrentLocationSubCity(String currentLocationSubCity) {
        this.currentLocationSubCity = currentLocationSubCity;
    }

}
