/*
 * Stored row, through LitePalSupport, that ties a mac to a power string and a time, with plain
 * getters and setters.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class AirPower extends LitePalSupport {
    private String mac;
    private String power;
    /**
     * A long with no unit fixed here; it reads 0 until setTime runs.
     */
    private long time;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
