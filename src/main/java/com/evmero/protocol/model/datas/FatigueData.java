/*
 * Mutable holder for a fatigue reading: a FatigueStatus, an EDeviceStatus, an int fatigue value
 * and an int suggest code. Each is set independently and without validation.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.operate.FatigueOperate.FatigueStatus;

public class FatigueData {
    /**
     * Both status enums are null until their setters run; toString prints null for either one left
     * unset.
     */
    private FatigueStatus fatigueStatus;
    private EDeviceStatus deviceStatus;
    /**
     * fatigueValue and suggest are plain ints that default to 0, so a fresh object cannot tell an
     * unset value from a reported 0. Neither value is checked against a range.
     */
    private int fatigueValue;
    private int suggest;

    public FatigueData() {
    }

    public FatigueStatus getFatigueStatus() {
        return fatigueStatus;
    }

    public void setFatigueStatus(FatigueStatus fatigueStatus) {
        this.fatigueStatus = fatigueStatus;
    }

    public EDeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(EDeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getFatigueValue() {
        return fatigueValue;
    }

    public void setFatigueValue(int fatigueValue) {
        this.fatigueValue = fatigueValue;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

    @Override
    public String toString() {
        return "FatigueData{" +
                "fatigueStatus=" + fatigueStatus +
                ", deviceStatus=" + deviceStatus +
                ", fatigueValue=" + fatigueValue +
                ", suggest=" + suggest +
                '}';
    }
}
