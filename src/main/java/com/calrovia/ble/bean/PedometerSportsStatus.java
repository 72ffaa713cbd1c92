/*
 * Base class for sports session summaries, holding a data type, a reserved value and a sports mode
 * that defaults to RUNNING. Its fields are protected, so subclasses such as PedometerRunningStatus
 * can read them directly.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * 
 * 户外运动的状态详情、如计时、其他跑步参数
 * 
 */
public class PedometerSportsStatus {
    protected int dataType;
    protected PedometerSportsType sportsMode;
    protected int reserved;
    
    public PedometerSportsStatus(){
        this.sportsMode=PedometerSportsType.RUNNING;
    }

    public void setSportsMode(PedometerSportsType sportsMode) {
        this.sportsMode = sportsMode;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;

    }

    public void setReserved(int reserved) {
        this.reserved = reserved;

    }

    public int getDataType() {
        return dataType;
    }

    public PedometerSportsType getSportsMode() {
        return sportsMode;
    }

    public int getReserved() {
        return reserved;
    }

}
