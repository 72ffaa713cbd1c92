/*
 * Models a device network-quality report: software and hardware type and version strings, a
 * network type string and an integer signal strength, each bound to a JSON key of the same name.
 * It has no validation and no toString, so each setter stores its argument as given, including
 * null.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JsonKey;

public class DeviceNetQualityDto {
    @JsonKey(name = "softwareType")
    private String softwareType;
    @JsonKey(name = "hardwareVers")
    private String hardwareVers;
    @JsonKey(name = "softwareVers")
    private String softwareVers;
    /**
     * strength is the only numeric field and reads 0 until it is set. The scale of its values is
     * not defined here.
     */
    @JsonKey(name = "strength")
    private int strength;
    @JsonKey(name = "hardwareType")
    private String hardwareType;
    /**
     * netType is a plain string, not an enum, so any value in the JSON passes through unchecked.
     */
    @JsonKey(name = "netType")
    private String netType;

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setHardwareVers(String hardwareVers) {
        this.hardwareVers = hardwareVers;
    }

    public String getHardwareVers() {
        return hardwareVers;
    }

    public void setSoftwareVers(String softwareVers) {
        this.softwareVers = softwareVers;
    }

    public String getSoftwareVers() {
        return softwareVers;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getStrength() {
        return strength;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getNetType() {
        return this.netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
