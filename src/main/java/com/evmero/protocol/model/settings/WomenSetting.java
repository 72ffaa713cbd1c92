/*
 * Holds a cycle length, a duration, three TimeData dates, an EWomenStatus and an ESex in one
 * mutable holder with getters and setters. Object and enum fields keep the reference the setter
 * receives. No field is required, and nothing checks that the dates fit the chosen status or that
 * the two ints are positive. toString concatenates every field, so unset fields show as "null" and
 * the others print through their own toString.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.ESex;
import com.evmero.protocol.model.enums.EWomenStatus;

public class WomenSetting {
    private int menstrualCycle;
    private int menstrualDuration;
    private TimeData lastMenstrualDate;
    private TimeData pregnancyDate;
    private TimeData babyBirthday;
    private EWomenStatus womenStatus;
    private ESex sex;

    /**
     * The ints start at 0, while the three dates, womenStatus and sex start at null, so readers
     * must allow for null.
     */
    public WomenSetting() {
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public int getMenstrualDuration() {
        return menstrualDuration;
    }

    public void setMenstrualDuration(int menstrualDuration) {
        this.menstrualDuration = menstrualDuration;
    }

    public TimeData getLastMenstrualDate() {
        return lastMenstrualDate;
    }

    public void setLastMenstrualDate(TimeData lastMenstrualDate) {
        this.lastMenstrualDate = lastMenstrualDate;
    }

    public TimeData getPregnancyDate() {
        return pregnancyDate;
    }

    public void setPregnancyDate(TimeData pregnancyDate) {
        this.pregnancyDate = pregnancyDate;
    }

    public TimeData getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(TimeData babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public EWomenStatus getWomenStatus() {
        return womenStatus;
    }

    public void setWomenStatus(EWomenStatus womenStatus) {
        this.womenStatus = womenStatus;
    }

    public ESex getSex() {
        return sex;
    }

    public void setSex(ESex sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "WomenSetting{" +
                "menstrualCycle=" + menstrualCycle +
                ", menstrualDuration=" + menstrualDuration +
                ", lastMenstrualDate=" + lastMenstrualDate +
                ", pregnancyDate=" + pregnancyDate +
                ", babyBirthday=" + babyBirthday +
                ", womenStatus=" + womenStatus +
                ", sex=" + sex +
                '}';
    }
}
