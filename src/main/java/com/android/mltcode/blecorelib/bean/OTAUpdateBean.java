/*
 * Plain holder of an OtaMode state and a float progress value, printed together by toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.OtaMode;

public class OTAUpdateBean {
    public OtaMode mode;
    public float progress;

    @Override
    public String toString() {
        return "OTAUpdateBean{" +
                "mode=" + mode +
                ", progress=" + progress +
                '}';
    }
}
