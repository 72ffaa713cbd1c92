/*
 * Adds a sports mode, a data type and a reserved value to PedometerHeartRateData. The sports mode
 * defaults to RUNNING after the parent constructor has run. toString prints the inherited
 * heart-rate fields together with these additions.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

public class PedometerSportsHeartRateData extends PedometerHeartRateData {
    /**
     * These are the two state codes the class defines; nothing in this class reads them.
     */
    public static final int STATE_INACTIVE = 0x00;
    public static final int STATE_ACTIVE = 0x01;
    private PedometerSportsType sportsMode;
    protected int dataType;
    protected int reserved;

    public PedometerSportsHeartRateData() {
        // The parent is constructed first, and only then is the default sports mode set here.
        super();
        sportsMode = PedometerSportsType.RUNNING;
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
        return this.dataType;
    }

    public PedometerSportsType getSportsMode() {
        return sportsMode;
    }

    public int getReserved() {
        return reserved;
    }


    @Override
    public String toString() {
        return "PedometerSportsHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod
                + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", heartRates=" + heartRates + ", measureTime="
                + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
    }
}
