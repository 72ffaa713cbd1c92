/*
 * Plain mutable holder of three strings with getters and setters and no checks, so any field may
 * be null until it is set.
 */
package com.alvalin.protocal.model;

/** Identity of the watch: machine type, serial number and brand. */
public class DeviceInfos {
    private String machineType;
    private String sn;
    private String brandName;

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
