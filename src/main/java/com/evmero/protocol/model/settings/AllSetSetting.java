/*
 * Request body for an all-set command: an EAllSetType naming the feature plus six int switches and
 * values, all set through setters. The no-argument constructor is the only one, so type starts
 * null and every int starts at 0 until set. Nothing here limits the ints to 0 or 1 or to any other
 * range.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.EAllSetType;

public class AllSetSetting {
    /**
     * EAllSetType has a single constant, so type is either that constant or null.
     */
    private EAllSetType type;
    /**
     * operation is an int code, not an enum, so any value compiles and is stored unchanged.
     */
    private int operation;
    private int autoDetect;
    private int appControlMeasure;
    private int vibrationsWarn;
    private int switchWarn;
    private int secondMeasure;

    public AllSetSetting() {
    }

    public EAllSetType getType() {
        return type;
    }

    public void setType(EAllSetType type) {
        this.type = type;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getAutoDetect() {
        return autoDetect;
    }

    public void setAutoDetect(int autoDetect) {
        this.autoDetect = autoDetect;
    }

    public int getAppControlMeasure() {
        return appControlMeasure;
    }

    public void setAppControlMeasure(int appControlMeasure) {
        this.appControlMeasure = appControlMeasure;
    }

    public int getVibrationsWarn() {
        return vibrationsWarn;
    }

    public void setVibrationsWarn(int vibrationsWarn) {
        this.vibrationsWarn = vibrationsWarn;
    }

    public int getSwitchWarn() {
        return switchWarn;
    }

    public void setSwitchWarn(int switchWarn) {
        this.switchWarn = switchWarn;
    }

    public int getSecondMeasure() {
        return secondMeasure;
    }

    public void setSecondMeasure(int secondMeasure) {
        this.secondMeasure = secondMeasure;
    }

    /**
     * type prints as its constant name, or as null if never set.
     */
    @Override
    public String toString() {
        return "AllSetSetting{" +
                "type=" + type +
                ", operation=" + operation +
                ", autoDetect=" + autoDetect +
                ", appControlMeasure=" + appControlMeasure +
                ", vibrationsWarn=" + vibrationsWarn +
                ", switchWarn=" + switchWarn +
                ", secondMeasure=" + secondMeasure +
                '}';
    }
}
