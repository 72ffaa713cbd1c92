/*
 * Plain holder of six String fields for an OAD file (deviceType, newVersion, newMD5, newUrl,
 * newSize, des), each with a getter and a setter that store the value exactly as given, without
 * any check.
 */
package com.evmero.protocol.model;

public class OadFileBean {
    private String deviceType;
    private String newVersion;
    private String newMD5;
    private String newUrl;
    /**
     * The size is kept as text; nothing here parses it or compares it with anything.
     */
    private String newSize;
    private String des;

    public OadFileBean() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewMD5() {
        return newMD5;
    }

    public void setNewMD5(String newMD5) {
        this.newMD5 = newMD5;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getNewSize() {
        return newSize;
    }

    public void setNewSize(String newSize) {
        this.newSize = newSize;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public String toString() {
        // Fields are joined unquoted by string concatenation, so a null field prints as the word
        // null.
        return "OadFileBean{" +
                "deviceType=" + deviceType +
                ", newVersion=" + newVersion +
                ", newMD5=" + newMD5 +
                ", newUrl=" + newUrl +
                ", newSize=" + newSize +
                ", des=" + des +
                '}';
    }
}
