/*
 * Plain holder of two SwithMode switches, one for vibration and one for the light, both printed by
 * toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

public class NoticeWaysBean {
    public SwithMode vibrateEnable;
    public SwithMode lightEnable;


    @Override
    public String toString() {
        return "NoticeWaysBean{" +
                "vibrateEnable=" + vibrateEnable +
                ", lightEnable=" + lightEnable +
                '}';
    }
}
