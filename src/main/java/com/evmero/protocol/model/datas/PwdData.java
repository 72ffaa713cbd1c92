/*
 * Mutable snapshot of sixteen values: a battery int, version strings, a password flag and status,
 * six EFunctionStatus feature states, a device number and a drinkDataOpen flag. Only the
 * no-argument constructor exists, so every value arrives through a setter, and the getters and
 * toString return what was stored. Nothing ties one field to another.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;

public class PwdData {
    /**
     * battery is a plain int with no bound applied here.
     */
    private int battery;
    /**
     * The version strings are stored as given, with no format or null check.
     */
    private String hardwareVersion;
    private String softwareVersion;
    /**
     * Independent of pwdStatus; setting either one never updates the other.
     */
    private boolean havePwd;
    private EPwdStatus pwdStatus;
    /**
     * gpsStatus, bptModelStatus, sportModelStatus, nightTurnWrist, findDevice and checkWear share
     * the EFunctionStatus type, so any value accepted by one setter is accepted by all six.
     */
    private EFunctionStatus gpsStatus;
    private EFunctionStatus bptModelStatus;
    private EFunctionStatus sportModelStatus;
    private int deviceNumber;
    /**
     * deviceTestVersion and deviceVersionTest are two separate String fields despite their similar
     * names; each has its own getter and setter, and swapping them compiles without complaint.
     */
    private String deviceTestVersion;
    private String deviceVersionTest;
    private String deviceVersionRelease;
    /**
     * Read through isDrinkDataOpen, while the other boolean, havePwd, is read through getHavePwd.
     */
    private boolean drinkDataOpen;
    private EFunctionStatus nightTurnWrist;
    private EFunctionStatus findDevice;
    private EFunctionStatus checkWear;

    /**
     * Every String and enum field starts null, battery and deviceNumber start at 0, and both
     * booleans start false.
     */
    public PwdData() {
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public boolean getHavePwd() {
        return havePwd;
    }

    public void setHavePwd(boolean havePwd) {
        this.havePwd = havePwd;
    }

    public EPwdStatus getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(EPwdStatus pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public EFunctionStatus getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(EFunctionStatus gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public EFunctionStatus getBptModelStatus() {
        return bptModelStatus;
    }

    public void setBptModelStatus(EFunctionStatus bptModelStatus) {
        this.bptModelStatus = bptModelStatus;
    }

    public EFunctionStatus getSportModelStatus() {
        return sportModelStatus;
    }

    public void setSportModelStatus(EFunctionStatus sportModelStatus) {
        this.sportModelStatus = sportModelStatus;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public void setDeviceTestVersion(String deviceTestVersion) {
        this.deviceTestVersion = deviceTestVersion;
    }

    public String getDeviceVersionTest() {
        return deviceVersionTest;
    }

    public void setDeviceVersionTest(String deviceVersionTest) {
        this.deviceVersionTest = deviceVersionTest;
    }

    public String getDeviceVersionRelease() {
        return deviceVersionRelease;
    }

    public void setDeviceVersionRelease(String deviceVersionRelease) {
        this.deviceVersionRelease = deviceVersionRelease;
    }

    public boolean isDrinkDataOpen() {
        return drinkDataOpen;
    }

    public void setDrinkDataOpen(boolean drinkDataOpen) {
        this.drinkDataOpen = drinkDataOpen;
    }

    public EFunctionStatus getNightTurnWrist() {
        return nightTurnWrist;
    }

    public void setNightTurnWrist(EFunctionStatus nightTurnWrist) {
        this.nightTurnWrist = nightTurnWrist;
    }

    public EFunctionStatus getFindDevice() {
        return findDevice;
    }

    public void setFindDevice(EFunctionStatus findDevice) {
        this.findDevice = findDevice;
    }

    public EFunctionStatus getCheckWear() {
        return checkWear;
    }

    public void setCheckWear(EFunctionStatus checkWear) {
        this.checkWear = checkWear;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order; null Strings and enums appear as "null".
        return "PwdData{" +
                "battery=" + battery +
                ", hardwareVersion=" + hardwareVersion +
                ", softwareVersion=" + softwareVersion +
                ", havePwd=" + havePwd +
                ", pwdStatus=" + pwdStatus +
                ", gpsStatus=" + gpsStatus +
                ", bptModelStatus=" + bptModelStatus +
                ", sportModelStatus=" + sportModelStatus +
                ", deviceNumber=" + deviceNumber +
                ", deviceTestVersion=" + deviceTestVersion +
                ", deviceVersionTest=" + deviceVersionTest +
                ", deviceVersionRelease=" + deviceVersionRelease +
                ", drinkDataOpen=" + drinkDataOpen +
                ", nightTurnWrist=" + nightTurnWrist +
                ", findDevice=" + findDevice +
                ", checkWear=" + checkWear +
                '}';
    }
}
