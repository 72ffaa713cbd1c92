package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network a module joins or hands to a device: SSID, password and what the scan found for it.
 *
 * @param <T> the scan record (e.g. android.net.wifi.ScanResult)
 */
public class WiFiBean<T> implements Serializable {
    private String ssid;
    private String password;
    private transient T scanResult;

    public WiFiBean() {
    }

    public WiFiBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public WiFiBean(String ssid, String password, T scanResult) {
        this(ssid, password);
        this.scanResult = scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public T getScanResult() {
        return scanResult;
    }

    public void setScanResult(T scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public String toString() {
        return "WiFiBean{ssid='" + ssid + "'}";
    }
}
