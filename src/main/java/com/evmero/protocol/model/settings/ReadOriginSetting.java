package com.evmero.protocol.model.settings;

public class ReadOriginSetting {
    private int nextDay;
    private int arg1;
    private boolean fullRead;
    private int arg3;
    private int day;
    private int dayCount;
    private int position;
    private boolean allDay;
    private boolean onlyReadOneDay;

    public ReadOriginSetting() {
    }

    public ReadOriginSetting(int nextDay, int arg1, boolean fullRead, int arg3) {
        this.nextDay = nextDay;
        this.arg1 = arg1;
        this.fullRead = fullRead;
        this.arg3 = arg3;
    }

    public int getNextDay() {
        return nextDay;
    }

    public void setNextDay(int nextDay) {
        this.nextDay = nextDay;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public boolean isFullRead() {
        return fullRead;
    }

    public void setFullRead(boolean fullRead) {
        this.fullRead = fullRead;
    }

    public int getArg3() {
        return arg3;
    }

    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isOnlyReadOneDay() {
        return onlyReadOneDay;
    }

    public void setOnlyReadOneDay(boolean onlyReadOneDay) {
        this.onlyReadOneDay = onlyReadOneDay;
    }

    @Override
    public String toString() {
        return "ReadOriginSetting{" +
                "nextDay=" + nextDay +
                ", arg1=" + arg1 +
                ", fullRead=" + fullRead +
                ", arg3=" + arg3 +
                ", day=" + day +
                ", dayCount=" + dayCount +
                ", position=" + position +
                ", allDay=" + allDay +
                ", onlyReadOneDay=" + onlyReadOneDay +
                '}';
    }
}
