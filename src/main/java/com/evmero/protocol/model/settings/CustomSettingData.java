/*
 * Mutable record of a custom-settings state that pairs a DCStatus with many per-feature values.
 * Most features are stored as EFunctionStatus values, a few as plain booleans or ints. The class
 * does no decoding or validation, and its only derived value is isHourFormat24Open, which reads
 * hour24Status alone. Two separate fields describe the 24-hour form: the boolean is24Hour and the
 * enum hour24Status. Nothing keeps them in sync, so whoever fills an instance has to set whichever
 * one its readers use.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.operate.CustomOprate.DCStatus;

public class CustomSettingData {
    /**
     * DCStatus comes from CustomOprate and starts null until setStatus is called.
     */
    private DCStatus status;
    private boolean functionSupport;
    private boolean functionOpen;
    private boolean secondFlag;
    /**
     * This boolean is independent of hour24Status; isHourFormat24Open ignores it, so setting only
     * this field leaves that method returning false.
     */
    private boolean is24Hour;
    private boolean metricSystem;
    /**
     * Every EFunctionStatus field in this class starts null, and the getters return null for any
     * field that was never set.
     */
    private EFunctionStatus heartDetectStatus;
    private EFunctionStatus bpDetectStatus;
    private EFunctionStatus autoScreenOffStatus;
    private EFunctionStatus sedentaryRemindStatus;
    private EFunctionStatus sedentaryDurationStatus;
    /**
     * A plain int stored alongside timeDurationStatus, with no link enforced between the two.
     */
    private int timeDuration;
    private EFunctionStatus timeDurationStatus;
    private EFunctionStatus appSedentaryRemindStatus;
    private EFunctionStatus appSedentaryRemindSaveStatus;
    private EFunctionStatus appSendBpStatus;
    private EFunctionStatus functionStatus;
    private EFunctionStatus unitStatus;
    /**
     * Both five-minute values are bare ints that default to 0 and accept any number without a
     * range check.
     */
    private int fiveMinuteHeart;
    private int fiveMinuteBp;
    private EFunctionStatus sportOverRemain;
    private EFunctionStatus voiceBpHeart;
    private EFunctionStatus findPhoneUi;
    private EFunctionStatus secondsWatch;
    private EFunctionStatus spo2hLowRemain;
    private EFunctionStatus skin;
    private EFunctionStatus autoHrv;
    private EFunctionStatus autoIncall;
    private EFunctionStatus disconnectRemind;
    /**
     * Defaults to 0 and is stored independently of the skin status field.
     */
    private int skinLevelCount;
    /**
     * The single field read by isHourFormat24Open; it can be written through either
     * setHour24Status or set24HourStatus.
     */
    private EFunctionStatus hour24Status;

    public CustomSettingData() {
    }

    public DCStatus getStatus() {
        return status;
    }

    public void setStatus(DCStatus status) {
        this.status = status;
    }

    /**
     * Boolean getters in this class use the get prefix, for example getFunctionSupport and
     * getIs24Hour, rather than is.
     */
    public boolean getFunctionSupport() {
        return functionSupport;
    }

    public void setFunctionSupport(boolean functionSupport) {
        this.functionSupport = functionSupport;
    }

    public boolean getFunctionOpen() {
        return functionOpen;
    }

    public void setFunctionOpen(boolean functionOpen) {
        this.functionOpen = functionOpen;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean getIs24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public boolean getMetricSystem() {
        return metricSystem;
    }

    public void setMetricSystem(boolean metricSystem) {
        this.metricSystem = metricSystem;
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

    public int getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(int timeDuration) {
        this.timeDuration = timeDuration;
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

    public EFunctionStatus getFunctionStatus() {
        return functionStatus;
    }

    public void setFunctionStatus(EFunctionStatus functionStatus) {
        this.functionStatus = functionStatus;
    }

    public EFunctionStatus getUnitStatus() {
        return unitStatus;
    }

    public void setUnitStatus(EFunctionStatus unitStatus) {
        this.unitStatus = unitStatus;
    }

    public int getFiveMinuteHeart() {
        return fiveMinuteHeart;
    }

    public void setFiveMinuteHeart(int fiveMinuteHeart) {
        this.fiveMinuteHeart = fiveMinuteHeart;
    }

    public int getFiveMinuteBp() {
        return fiveMinuteBp;
    }

    public void setFiveMinuteBp(int fiveMinuteBp) {
        this.fiveMinuteBp = fiveMinuteBp;
    }

    public EFunctionStatus getSportOverRemain() {
        return sportOverRemain;
    }

    public void setSportOverRemain(EFunctionStatus sportOverRemain) {
        this.sportOverRemain = sportOverRemain;
    }

    public EFunctionStatus getVoiceBpHeart() {
        return voiceBpHeart;
    }

    public void setVoiceBpHeart(EFunctionStatus voiceBpHeart) {
        this.voiceBpHeart = voiceBpHeart;
    }

    public EFunctionStatus getFindPhoneUi() {
        return findPhoneUi;
    }

    public void setFindPhoneUi(EFunctionStatus findPhoneUi) {
        this.findPhoneUi = findPhoneUi;
    }

    public EFunctionStatus getSecondsWatch() {
        return secondsWatch;
    }

    public void setSecondsWatch(EFunctionStatus secondsWatch) {
        this.secondsWatch = secondsWatch;
    }

    public EFunctionStatus getSpo2hLowRemain() {
        return spo2hLowRemain;
    }

    public void setSpo2hLowRemain(EFunctionStatus spo2hLowRemain) {
        this.spo2hLowRemain = spo2hLowRemain;
    }

    public EFunctionStatus getSkin() {
        return skin;
    }

    public void setSkin(EFunctionStatus skin) {
        this.skin = skin;
    }

    public EFunctionStatus getAutoHrv() {
        return autoHrv;
    }

    public void setAutoHrv(EFunctionStatus autoHrv) {
        this.autoHrv = autoHrv;
    }

    public EFunctionStatus getAutoIncall() {
        return autoIncall;
    }

    public void setAutoIncall(EFunctionStatus autoIncall) {
        this.autoIncall = autoIncall;
    }

    public EFunctionStatus getDisconnectRemind() {
        return disconnectRemind;
    }

    public void setDisconnectRemind(EFunctionStatus disconnectRemind) {
        this.disconnectRemind = disconnectRemind;
    }

    public int getSkinLevelCount() {
        return skinLevelCount;
    }

    public void setSkinLevelCount(int skinLevelCount) {
        this.skinLevelCount = skinLevelCount;
    }

    public EFunctionStatus getHour24Status() {
        return hour24Status;
    }

    /**
     * Writes the same field as set24HourStatus, so the last call of either one wins.
     */
    public void setHour24Status(EFunctionStatus hour24Status) {
        this.hour24Status = hour24Status;
    }

    /**
     * Another name for setHour24Status: for example, set24HourStatus(SUPPORT_OPEN) followed by
     * setHour24Status(null) leaves the field null.
     */
    public void set24HourStatus(EFunctionStatus hour24Status) {
        this.hour24Status = hour24Status;
    }

    /**
     * Whether the band shows the time in 24-hour form.
     */
    public boolean isHourFormat24Open() {
        // Identity comparison is enough for enum constants and also copes with an unset field:
        // null, or any constant other than SUPPORT_OPEN, gives false.
        return hour24Status == EFunctionStatus.SUPPORT_OPEN;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with unset enums and the status shown as null.
        return "CustomSettingData{" +
                "status=" + status +
                ", functionSupport=" + functionSupport +
                ", functionOpen=" + functionOpen +
                ", secondFlag=" + secondFlag +
                ", is24Hour=" + is24Hour +
                ", metricSystem=" + metricSystem +
                ", heartDetectStatus=" + heartDetectStatus +
                ", bpDetectStatus=" + bpDetectStatus +
                ", autoScreenOffStatus=" + autoScreenOffStatus +
                ", sedentaryRemindStatus=" + sedentaryRemindStatus +
                ", sedentaryDurationStatus=" + sedentaryDurationStatus +
                ", timeDuration=" + timeDuration +
                ", timeDurationStatus=" + timeDurationStatus +
                ", appSedentaryRemindStatus=" + appSedentaryRemindStatus +
                ", appSedentaryRemindSaveStatus=" + appSedentaryRemindSaveStatus +
                ", appSendBpStatus=" + appSendBpStatus +
                ", functionStatus=" + functionStatus +
                ", unitStatus=" + unitStatus +
                ", fiveMinuteHeart=" + fiveMinuteHeart +
                ", fiveMinuteBp=" + fiveMinuteBp +
                ", sportOverRemain=" + sportOverRemain +
                ", voiceBpHeart=" + voiceBpHeart +
                ", findPhoneUi=" + findPhoneUi +
                ", secondsWatch=" + secondsWatch +
                ", spo2hLowRemain=" + spo2hLowRemain +
                ", skin=" + skin +
                ", autoHrv=" + autoHrv +
                ", autoIncall=" + autoIncall +
                ", disconnectRemind=" + disconnectRemind +
                ", skinLevelCount=" + skinLevelCount +
                ", hour24Status=" + hour24Status +
                '}';
    }
}
