/*
 * Pairs a short sports code with an int value, both set and read through plain accessors.
 */
package com.calrovia.ble.bean;

/**
 * 校手环运动类型设置
 */
public class PedometerSportsInfo {

    private short sportsCode;
    private int sportsValue;

    public short getSportsCode() {
        return this.sportsCode;
    }

    public void setSportsValue(int sportValue) {
        this.sportsValue = sportValue;
    }

    public void setSportsCode(short sportsCode) {
        this.sportsCode = sportsCode;
    }

    public int getSportsValue() {
        return this.sportsValue;
    }
}
