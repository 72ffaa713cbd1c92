/*
 * Holds a batch of calorie values uploaded for a device, with a measurement time kept both as utc
 * seconds and as a Date, plus upload counters. Its fields are protected so that
 * PedometerSportsCalorieData can extend the batch and print them. Values are appended one at a
 * time with addCalorie. Equality is decided by currentUploadingCount and utc alone.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedometerRunningCalorieData {
    protected String deviceId;
    protected String broadcastId;
    protected long utc;
    protected int deltaUtc;
    protected int remainCount;
    protected int currentUploadingCount;
    /**
     * This is a raw list, and addCalorie autoboxes each float, so the elements are Float objects.
     * The list and the Date are created here, which is why the constructor is empty.
     */
    protected List calories = new ArrayList();
    protected Date measureTime = new Date();
    
    public PedometerRunningCalorieData() {
    }
    public int getCurrentUploadingCount() {
        return currentUploadingCount;
    }
    public void addCalorie(float calorie) {
        this.calories.add(calorie);
    }
    
    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }
    public void setUtc(long utc) {
        this.utc = utc;
        // The seconds are multiplied to milliseconds on the existing Date object. Anyone holding
        // that Date, including one passed in through setMeasureTime, sees the change.
        this.measureTime.setTime(utc*1000);
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setMeasureTime(Date measureTime) {
    	// A null date is ignored and leaves both utc and measureTime unchanged. Otherwise the Date
    	// is stored by reference, and its milliseconds are truncated to whole seconds; 5999 ms,
    	// for example, gives utc 5.
    	if(measureTime==null)return;
        this.measureTime = measureTime;
        this.utc = this.measureTime.getTime() / 1000;
    }
  
    public long getUtc() {
        return utc;
    }
  
    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }
    public Date getMeasureTime() {
        return measureTime;
    }
    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }
    public int getRemainCount() {
        return remainCount;
    }
   
    public int getCalorieCount() {
        return calories.size();
    }
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PedometerRunningCalorieData other = (PedometerRunningCalorieData) obj;
        // The device and broadcast ids, deltaUtc, remainCount and the calorie values are ignored,
        // so batches from two devices with the same counter and utc compare equal.
        if (currentUploadingCount != other.currentUploadingCount)
            return false;       
        if (utc != other.utc)
            return false;
        return true;
    }

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public List getCalories()
    {
        return calories;
    }
    public String getDeviceId() {
        return deviceId;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, with the usual 31-multiplier combination; the long
        // utc is folded by XOR-ing its high and low 32 bits.
        result = prime * result + currentUploadingCount;
        result = prime * result + (int) (utc ^ (utc >>> 32));
        return result;
    }
    public String getBroadcastId() {
        return broadcastId;
    }
 
    @Override
    public String toString() {
    	return "PedometerCalorieData [deviceId=" + deviceId + ", broadcastId=" + broadcastId
				+ ", currentUploadingCount=" + currentUploadingCount + ", utc=" + utc + ", remainCount=" + remainCount
				+ ", deltaUtc=" + deltaUtc + ", calories=" + calories + ", measureTime=" + measureTime + "]";
    }
    
  
}
