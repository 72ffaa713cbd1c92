/*
 * Holds one real-time reading as plain fields; every value has a getter and a setter, and none of
 * them checks or converts what it is given, so any range rule rests with the code that fills the
 * object.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

/** One real-time reading: breath and heart rate (per minute), status and its value, and the fell-asleep / woke-up flags. */
public class RealTimeData {
    private short breathRate;
    private short heartRate;
    /**
     * A Java byte is signed, so a status byte of 0x80 or more reads back negative here and in
     * toString; mask it with & 0xFF to compare it as unsigned.
     */
    private byte status;
    private int statusValue;
    private int sleepFlag;
    private int wakeFlag;

    public short getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(short breathRate) {
        this.breathRate = breathRate;
    }

    public short getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(short heartRate) {
        this.heartRate = heartRate;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    public int getSleepFlag() {
        return sleepFlag;
    }

    public void setSleepFlag(int sleepFlag) {
        this.sleepFlag = sleepFlag;
    }

    public int getWakeFlag() {
        return wakeFlag;
    }

    public void setWakeFlag(int wakeFlag) {
        this.wakeFlag = wakeFlag;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order, with status shown as a signed byte.
        return "RealTimeData{breathRate=" + breathRate + ", heartRate=" + heartRate + ", status=" + status
                + ", statusValue=" + statusValue + ", sleepFlag=" + sleepFlag + ", wakeFlag=" + wakeFlag + "}";
    }
}
