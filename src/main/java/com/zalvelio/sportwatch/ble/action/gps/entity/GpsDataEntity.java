/*
 * Holds one track point: latitude and longitude as doubles, an integer altitude, and a flag
 * marking a record without a usable position, which stays false until set.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

/**
 * gps文件的每一个轨迹点数据
 */
public class GpsDataEntity {
    /** 是否为无轨迹点数据 默认false*/
    private boolean norData;
    /** 纬度  */
    private double latitude;
    /** 经度  */
    private double longitude;
    /** 海拔高度 */
    private int altitude;
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setNorData(boolean norData) {
        this.norData = norData;
    }

    public boolean isNorData() {
        return norData;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getAltitude() {
        return altitude;
    }


    /**
     * Builds the one-line text that FileGpsCheckinHolder.logInfo writes to the log.
     */
    public String describe() {
        return "GpsDataEntity [isNorData=" + norData + ",latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + "]";
    }
}
