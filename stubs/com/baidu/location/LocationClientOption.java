/* Stand-in for the Baidu location SDK (not served by any registry): how a LocationClient locates. */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    /**
     * Fixes keep Android's WGS-84 coordinates whatever this says, unlike the Baidu SDK, which
     * converts each fix to the chosen coordinate system.
     */
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean openGps;
    private boolean needAddress;
    private boolean locationNotify;
    private boolean needLocationDescribe;
    private boolean ignoreKillProcess = true;
    private boolean needDeviceDirect;
    private boolean needLocationPoiList;
    private boolean ignoreCacheException = true;
    private int wifiCacheTimeOut;
    private boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String type) { coorType = type; }
    public String getCoorType() { return coorType; }
    /** Milliseconds between fixes; below 1000 means one fix only. */
    public void setScanSpan(int span) { scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean open) { openGps = open; }
    public boolean isOpenGps() { return openGps; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public boolean isNeedAddress() { return needAddress; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public boolean isLocationNotify() { return locationNotify; }
    /**
     * These settings are kept but never read, unlike the Baidu SDK, which acts on them.
     */
    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public void setIsNeedLocationPoiList(boolean need) { needLocationPoiList = need; }
    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }
    public void setWifiCacheTimeOut(int timeOut) { wifiCacheTimeOut = timeOut; }
    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }
}
