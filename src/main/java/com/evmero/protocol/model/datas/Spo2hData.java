/*
 * Mutable holder of an SPO2HStatus from Spo2hDetectOperate, an EDeviceStatus, an int value, a
 * checking flag and an int checkingProgress, filled only through setters.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.operate.Spo2hDetectOperate.SPO2HStatus;

public class Spo2hData {
    private SPO2HStatus spState;
    private EDeviceStatus deviceState;
    private int value;
    /**
     * checking and checkingProgress are stored independently; nothing resets the progress when
     * checking becomes false.
     */
    private boolean checking;
    /**
     * No bound is applied here, so any int is stored as given.
     */
    private int checkingProgress;

    /**
     * The enum fields start null, value and checkingProgress 0, and checking false.
     */
    public Spo2hData() {
    }

    public SPO2HStatus getSpState() {
        return spState;
    }

    public void setSpState(SPO2HStatus spState) {
        this.spState = spState;
    }

    public EDeviceStatus getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(EDeviceStatus deviceState) {
        this.deviceState = deviceState;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getChecking() {
        return checking;
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    public int getCheckingProgress() {
        return checkingProgress;
    }

    public void setCheckingProgress(int checkingProgress) {
        this.checkingProgress = checkingProgress;
    }

    @Override
    public String toString() {
        return "Spo2hData{" +
                "spState=" + spState +
                ", deviceState=" + deviceState +
                ", value=" + value +
                ", checking=" + checking +
                ", checkingProgress=" + checkingProgress +
                '}';
    }
}
