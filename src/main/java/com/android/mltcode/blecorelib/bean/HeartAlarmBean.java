/*
 * Plain holder of a SwithMode switch and a bpm value, printed together by toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

public class HeartAlarmBean {

    public SwithMode mode;
    public int bpm;


    @Override
    public String toString() {
        return "HeartAlarmBean{" +
                "mode=" + mode +
                ", bpm=" + bpm +
                '}';
    }
}
