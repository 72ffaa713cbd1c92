/*
 * Plain holder pairing a SwithMode switch with a minute count, both printed by toString for
 * logging.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

public class AllDayHeartRateBean {
    public SwithMode mode;
    public int minute;

    @Override
    public String toString() {
        return "AllDayHeartRateBean{" +
                "mode=" + mode +
                ", minute=" + minute +
                '}';
    }
}
