/*
 * Carries one sleep record between the Bluetooth layer and the database. The constructor taking
 * PedometerSleepData copies the broadcast id, utc and delta utc, and turns the sleep values into a
 * hex string through toHexString. The no-argument constructor and setters are what querySleepData
 * uses to rebuild records from table rows.
 */
package com.meltezo.lexin.database;

import com.calrovia.ble.bean.PedometerSleepData;

import java.util.List;

public class SleepData {
    private String deviceMac;
    private long utc;
    private int timeOffset;
    private String srcData;

    public SleepData(PedometerSleepData pedometerSleepData) {
        this.deviceMac = pedometerSleepData.getBroadcastId();
        this.utc = pedometerSleepData.getUtc();
        // The device's delta utc is kept as the time offset column value.
        this.timeOffset = pedometerSleepData.getDeltaUtc();
        this.srcData = SleepData.toHexString(pedometerSleepData.getSleeps());
    }

    public SleepData(){

    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }


    @Override
    public String toString() {
        return "SleepData{" +
                "deviceMac='" + deviceMac + '\'' +
                ", utc=" + utc +
                ", timeOffset=" + timeOffset +
                ", srcData='" + srcData + '\'' +
                '}';
    }

    /**
     * 数据转字符串
     */
    public static String toHexString(List<Integer> srcData) {
        StringBuffer buffer = new StringBuffer();
        for (Integer b : srcData) {
            // Each value becomes at least two upper-case hex digits, e.g. [1, 255, 16] gives
            // "01FF10"; a value above 255 takes more digits, and an empty list gives an empty
            // string.
            buffer.append(String.format("%02X", b));
        }
        String value = buffer.toString();
        return value.trim();
    }
}
