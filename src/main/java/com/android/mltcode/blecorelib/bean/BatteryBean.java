/*
 * Plain holder of a BatteryMode and an int percent, both public and both printed by toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.BatteryMode;

public class BatteryBean {
    public BatteryMode mode;
    public int percent;

    @Override
    public String toString() {
        return "BatteryBean{" +
                "mode=" + mode +
                ", percent=" + percent +
                '}';
    }
}
