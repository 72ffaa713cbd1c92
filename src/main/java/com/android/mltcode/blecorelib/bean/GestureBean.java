/*
 * Plain holder of two SwithMode switches, one for hand-up and one for wrist, both printed by
 * toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;

public class GestureBean {
    public SwithMode handUpEnable;
    public SwithMode wristEnable;

    @Override
    public String toString() {
        return "GestureBean{" +
                "handUpEnable=" + handUpEnable +
                ", wristEnable=" + wristEnable +
                '}';
    }
}
