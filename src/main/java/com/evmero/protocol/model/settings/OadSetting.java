/*
 * Holds device details used for an upgrade setting: an integer type, an integer test version, a
 * version string, an upgrade-mode flag and a device address string. The setters store values
 * unchecked, and nothing relates the string version to the integer test version.
 */
package com.evmero.protocol.model.settings;

public class OadSetting {
    private int deviceType;
    private int deviceTestVersion;
    /**
     * Kept as free text, separate from the int deviceTestVersion above, and null until set.
     */
    private String deviceVersion;
    private boolean upgradeMode;
    private String deviceAddress;

    /**
     * Leaves both ints at 0, the flag false and both strings null.
     */
    public OadSetting() {
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public void setDeviceTestVersion(int deviceTestVersion) {
        this.deviceTestVersion = deviceTestVersion;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public boolean isUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(boolean upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Any string is accepted here, including null or an empty value; the format is not checked.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    @Override
    public String toString() {
        return "OadSetting{" +
                "deviceType=" + deviceType +
                ", deviceTestVersion=" + deviceTestVersion +
                ", deviceVersion=" + deviceVersion +
                ", upgradeMode=" + upgradeMode +
                ", deviceAddress=" + deviceAddress +
                '}';
    }
}
