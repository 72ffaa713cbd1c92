package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * How far the device got with a firmware upgrade (percent).
 */
public class FirewareUpdateProgressBean implements Serializable {
    private String deviceId;
    private int progress;

    public String getDeviceId() {
        return deviceId;
    }

    public int getProgress() {
        return progress;
    }
}
