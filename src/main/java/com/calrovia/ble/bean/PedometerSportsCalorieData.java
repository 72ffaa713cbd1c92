/*
 * Extends the running calorie batch with a sports mode (RUNNING by default), a data type and a
 * reserved value. equals and hashCode are inherited, so these new fields play no part in equality.
 * Two batches with the same counter and utc are equal even when their sports modes differ.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerSportsType;

public class PedometerSportsCalorieData extends PedometerRunningCalorieData {
    /**
     * These are the two state codes the class defines; nothing in this class reads them.
     */
    public static final int STATE_INACTIVE = 0x00;
    public static final int STATE_ACTIVE = 0x01;

    private PedometerSportsType sportsMode;
    protected int dataType;
    protected int reserved;

    public PedometerSportsCalorieData() {
        this.sportsMode = PedometerSportsType.RUNNING;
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

    @Override
    public String toString() {
        // Reads the parent's fields directly, since they are declared protected there.
        return "PedometerSportsCalorieData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc="
                + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", calories=" + calories
                + ", measureTime=" + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
    }


}
