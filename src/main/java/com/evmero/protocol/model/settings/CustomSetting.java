/*
 * Mutable bundle of per-feature settings in which nine features carry an EFunctionStatus value and
 * four carry plain booleans. The class only stores and returns what it is given, with no checks
 * between related fields; for example, a sedentary remind status and a sedentary duration status
 * are independent of each other. The 24-hour flag can be read through two getters that return the
 * same field, so either name gives the same result.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class CustomSetting {
    /**
     * Each EFunctionStatus field starts null until its setter runs, so readers of an unset
     * instance must handle null rather than assuming some enum constant.
     */
    private EFunctionStatus heartDetectStatus;
    private EFunctionStatus bpDetectStatus;
    private EFunctionStatus autoScreenOffStatus;
    private EFunctionStatus sedentaryRemindStatus;
    private EFunctionStatus sedentaryDurationStatus;
    private EFunctionStatus timeDurationStatus;
    private EFunctionStatus appSedentaryRemindStatus;
    private EFunctionStatus appSedentaryRemindSaveStatus;
    private EFunctionStatus appSendBpStatus;
    /**
     * The four booleans below default to false when an instance is created with the no-argument
     * constructor.
     */
    private boolean functionOpen;
    private boolean secondFlag;
    private boolean metricSystem;
    /**
     * This one field backs both getHour24 and is24Hour.
     */
    private boolean hour24;

    public CustomSetting() {
    }

    public EFunctionStatus getHeartDetectStatus() {
        return heartDetectStatus;
    }

    public void setHeartDetectStatus(EFunctionStatus heartDetectStatus) {
        this.heartDetectStatus = heartDetectStatus;
    }

    public EFunctionStatus getBpDetectStatus() {
        return bpDetectStatus;
    }

    public void setBpDetectStatus(EFunctionStatus bpDetectStatus) {
        this.bpDetectStatus = bpDetectStatus;
    }

    public EFunctionStatus getAutoScreenOffStatus() {
        return autoScreenOffStatus;
    }

    public void setAutoScreenOffStatus(EFunctionStatus autoScreenOffStatus) {
        this.autoScreenOffStatus = autoScreenOffStatus;
    }

    public EFunctionStatus getSedentaryRemindStatus() {
        return sedentaryRemindStatus;
    }

    public void setSedentaryRemindStatus(EFunctionStatus sedentaryRemindStatus) {
        this.sedentaryRemindStatus = sedentaryRemindStatus;
    }

    public EFunctionStatus getSedentaryDurationStatus() {
        return sedentaryDurationStatus;
    }

    public void setSedentaryDurationStatus(EFunctionStatus sedentaryDurationStatus) {
        this.sedentaryDurationStatus = sedentaryDurationStatus;
    }

    public EFunctionStatus getTimeDurationStatus() {
        return timeDurationStatus;
    }

    public void setTimeDurationStatus(EFunctionStatus timeDurationStatus) {
        this.timeDurationStatus = timeDurationStatus;
    }

    public EFunctionStatus getAppSedentaryRemindStatus() {
        return appSedentaryRemindStatus;
    }

    public void setAppSedentaryRemindStatus(EFunctionStatus appSedentaryRemindStatus) {
        this.appSedentaryRemindStatus = appSedentaryRemindStatus;
    }

    public EFunctionStatus getAppSedentaryRemindSaveStatus() {
        return appSedentaryRemindSaveStatus;
    }

    public void setAppSedentaryRemindSaveStatus(EFunctionStatus appSedentaryRemindSaveStatus) {
        this.appSedentaryRemindSaveStatus = appSedentaryRemindSaveStatus;
    }

    public EFunctionStatus getAppSendBpStatus() {
        return appSendBpStatus;
    }

    public void setAppSendBpStatus(EFunctionStatus appSendBpStatus) {
        this.appSendBpStatus = appSendBpStatus;
    }

    public boolean isFunctionOpen() {
        return functionOpen;
    }

    public void setFunctionOpen(boolean functionOpen) {
        this.functionOpen = functionOpen;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean isMetricSystem() {
        return metricSystem;
    }

    public void setMetricSystem(boolean metricSystem) {
        this.metricSystem = metricSystem;
    }

    /**
     * Uses the get prefix for a boolean, unlike the other boolean getters; is24Hour below reads
     * the same field.
     */
    public boolean getHour24() {
        return hour24;
    }

    /**
     * Writing here changes what both getHour24 and is24Hour return, since both read this field.
     */
    public void setHour24(boolean hour24) {
        this.hour24 = hour24;
    }

    /**
     * Same result as getHour24: for example, after setHour24(true), both methods return true.
     */
    public boolean is24Hour() {
        return hour24;
    }

    @Override
    public String toString() {
        // Null status fields print as null, and each boolean prints as true or false.
        return "CustomSetting{" +
                "heartDetectStatus=" + heartDetectStatus +
                ", bpDetectStatus=" + bpDetectStatus +
                ", autoScreenOffStatus=" + autoScreenOffStatus +
                ", sedentaryRemindStatus=" + sedentaryRemindStatus +
                ", sedentaryDurationStatus=" + sedentaryDurationStatus +
                ", timeDurationStatus=" + timeDurationStatus +
                ", appSedentaryRemindStatus=" + appSedentaryRemindStatus +
                ", appSedentaryRemindSaveStatus=" + appSedentaryRemindSaveStatus +
                ", appSendBpStatus=" + appSendBpStatus +
                ", functionOpen=" + functionOpen +
                ", secondFlag=" + secondFlag +
                ", metricSystem=" + metricSystem +
                ", hour24=" + hour24 +
                '}';
    }
}
