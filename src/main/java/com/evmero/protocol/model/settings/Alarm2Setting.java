/*
 * Alarm record holding two parallel field groups: the six values the constructor takes, and a
 * second group of alarm-prefixed times, ids, keys, dates, repeat and scene values reachable only
 * through setters. Nothing copies values between the groups, so code that builds an alarm must
 * fill the group its reader expects. The address and flag strings sit outside both groups.
 */
package com.evmero.protocol.model.settings;

public class Alarm2Setting {
    /**
     * hour and minute are the constructor's time; alarmHour and alarmMinute below hold a separate
     * time that only setters change.
     */
    private int hour;
    private int minute;
    /**
     * repeat is a String with no format checked here, unlike repeatStatus, which is an int.
     */
    private String repeat;
    private int tone;
    private String date;
    /**
     * isOpen and open are separate booleans: getIsOpen and setIsOpen use isOpen, while isOpen()
     * and setOpen use open, so setting one leaves the other unchanged.
     */
    private boolean isOpen;
    /**
     * bluetoothAddress and maFlag are stored as given and stay null until set.
     */
    private String bluetoothAddress;
    private String maFlag;
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    private int repeatStatus;
    private int scene;
    private String unRepeatDate;
    private boolean open;
    private String alarmKey;
    private String alarmDate;

    public Alarm2Setting() {
    }

    /**
     * Fills the first group only; every other field stays 0, false or null.
     */
    public Alarm2Setting(int hour, int minute, String repeat, int tone, String date, boolean isOpen) {
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.tone = tone;
        this.date = date;
        this.isOpen = isOpen;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getMaFlag() {
        return maFlag;
    }

    public void setMaFlag(String maFlag) {
        this.maFlag = maFlag;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getRepeatStatus() {
        return repeatStatus;
    }

    public void setRepeatStatus(int repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    public void setUnRepeatDate(String unRepeatDate) {
        this.unRepeatDate = unRepeatDate;
    }

    /**
     * Despite its name this reads open, not isOpen, so a value passed to the constructor is not
     * seen here.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getAlarmKey() {
        return alarmKey;
    }

    public void setAlarmKey(String alarmKey) {
        this.alarmKey = alarmKey;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    /**
     * Prints both booleans by field name, isOpen and open, so a mismatch between them is visible
     * in logs.
     */
    @Override
    public String toString() {
        return "Alarm2Setting{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", repeat=" + repeat +
                ", tone=" + tone +
                ", date=" + date +
                ", isOpen=" + isOpen +
                ", bluetoothAddress=" + bluetoothAddress +
                ", maFlag=" + maFlag +
                ", alarmId=" + alarmId +
                ", alarmHour=" + alarmHour +
                ", alarmMinute=" + alarmMinute +
                ", repeatStatus=" + repeatStatus +
                ", scene=" + scene +
                ", unRepeatDate=" + unRepeatDate +
                ", open=" + open +
                ", alarmKey=" + alarmKey +
                ", alarmDate=" + alarmDate +
                '}';
    }
}
