/*
 * Holds a Wi-Fi network name, readable and writable through accessors.
 */
package com.dorlavex.yaokansdk.model;

public class WifiBean {
    private String wifiName;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}
