/*
 * Carries one firmware check answer to the upgrade code. WiFiModuleUpgrade reads only
 * newDeviceVersionId from it, and uses it for the confirm call and for every progress poll.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * The server's answer to a firmware check: the device's version and, when there is one, the newer
 * version, its id and where its images are.
 */
public class FirmwareUpdateBean implements Serializable {
    private String deviceVersionId;
    private String oldDeviceVersion;
    private String newDeviceVersion;
    /**
     * The poll runnable reads this again on each tick from the same bean; there is no setter, so
     * it stays the value from the answer.
     */
    private String newDeviceVersionId;
    private String filePath;
    private String pcbFilePath;
    private String deviceBleFirmId;
    private String releaseNote;
    private String mac;

    public String getDeviceVersionId() {
        return deviceVersionId;
    }

    /**
     * Only deviceVersionId and mac have setters, so these two are the only fields app code can
     * change after the bean is built.
     */
    public void setDeviceVersionId(String deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getNewDeviceVersionId() {
        return newDeviceVersionId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public String getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
