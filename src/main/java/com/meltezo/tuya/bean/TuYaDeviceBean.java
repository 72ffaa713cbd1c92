package com.meltezo.tuya.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A Tuya device activated for the bind: its name and gateway id (the Tuya devId).
 */
public class TuYaDeviceBean implements Serializable {
    private String name;
    private String gwId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    @NonNull
    @Override
    public String toString() {
        return "TuYaDeviceBean{name='" + name + "', gwId='" + gwId + "'}";
    }
}
