/*
 * Holds one check-in record of a GPS file: calories, a time value, date text, a position, and a
 * back-link to the summary of the file it came from.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.ble.util.DebugLog;

/**
 * 具体每一个gps文件中每一个checkin的数据类
 */
public class FileGpsCheckinHolder {
    /** 热量 */
    private float kcal;
    /** 当前时间戳 */
    private int instance;
    /** 日期时间 */
    private String dateTime;
    /** 经纬度和海拔信息 */
    private GpsDataEntity gpsData;


    /** 隶属于哪一个gps文件 */
    private FileGpsSummaryHolder summary;

    /**
     * gpsData and summary must be set first, since methods are called on both and a null one
     * throws NullPointerException.
     */
    public void logInfo() {
        DebugLog.log("kal :" + kcal + ",instance :" + instance + ",dateTime :" + dateTime + ",gpsEntity :" + gpsData.describe() + ",fileDate :" + summary.getFileDate());
    }

    public void setKcal(float kcal) {
        this.kcal = kcal;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public void setSummary(FileGpsSummaryHolder summary) {
        this.summary = summary;
    }

    public void setGpsData(GpsDataEntity gpsData) {
        this.gpsData = gpsData;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public float getKcal() {
        return kcal;
    }

    public GpsDataEntity getGpsData() {
        return gpsData;
    }

    public int getInstance() {
        return instance;
    }

    public String getDateTime() {
        return dateTime;
    }

    public FileGpsSummaryHolder getSummary() {
        return summary;
    }
}
