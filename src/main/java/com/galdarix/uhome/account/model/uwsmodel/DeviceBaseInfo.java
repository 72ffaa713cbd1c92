/*
 * Carries a device's identity and status as six strings, each bound by JsonField to a JSON key of
 * the same name. No getter or setter checks its value, so any field may be null or empty.
 * connectionStatus is kept as raw text and is not parsed. toString prints all six fields for
 * logging.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

public class DeviceBaseInfo {

    @JsonField(name = "deviceId")
    private String deviceId;   //     device id
    @JsonField(name = "devNo")
    private String devNo;
    @JsonField(name = "productCode")
    private String productCode;
    @JsonField(name = "productName")
    private String productName;
    /**
     * The version is stored as plain text, so any ordering or comparison of versions needs parsing
     * by the caller.
     */
    @JsonField(name = "softwareVersion")
    private String softwareVersion;
    /**
     * Connection state is free text here, with no boolean form. DeviceBriefInfo carries a separate
     * online flag.
     */
    @JsonField(name = "connectionStatus")
    private String connectionStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
     * Each value is wrapped in single quotes. A null field prints as 'null', so an absent value
     * and the literal text null look the same in the output.
     */
    @Override
    public String toString() {
        return "DeviceBaseInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", devNo='" + devNo + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productName='" + productName + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", connectionStatus='" + connectionStatus + '\'' +
                '}';
    }
}
