/*
 * Holds a SyncStatusMode and an int bit mask of data types, which toString expands into labels.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SyncStatusMode;

public class SyncStatusBean {
    private SyncStatusMode statusMode;
    private int dataType;

    public SyncStatusMode getStatusMode() {
        return statusMode;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setStatusMode(SyncStatusMode statusMode) {
        this.statusMode = statusMode;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        // Bits 0x01, 0x02, 0x04, 0x20 and 0x40 map to the sport, sleep, heart rate, battery and
        // version labels, each followed by a comma. Other bits are not printed, so 0x05 yields
        // 运动,心率, in the output.
        return "SyncStatusBean{" +
                "statusMode=" + statusMode +
                ", dataType=" + ((getDataType() & 0x01) > 0 ? "运动," : "") +
                ((getDataType() & 0x02) > 0 ? "睡眠," : "") +
                ((getDataType() & 0x04) > 0 ? "心率," : "") +
                ((getDataType() & 0x20) > 0 ? "电池," : "") +
                ((getDataType() & 0x40) > 0 ? "版本," : "") +
                '}';
    }
}
