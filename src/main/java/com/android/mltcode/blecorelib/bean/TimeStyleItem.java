package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SwithMode;
import com.android.mltcode.blecorelib.mode.TimeStyleMode;

/**
 * One clock face and whether it is switched on.
 */
public class TimeStyleItem {
    private SwithMode mode = SwithMode.OFF;
    private TimeStyleMode styleMode;

    public SwithMode getMode() {
        return mode;
    }

    public TimeStyleItem setMode(SwithMode mode) {
        this.mode = mode;
        return this;
    }

    public TimeStyleMode getStyleMode() {
        return styleMode;
    }

    public TimeStyleItem setStyleMode(TimeStyleMode styleMode) {
        this.styleMode = styleMode;
        return this;
    }

    @Override
    public String toString() {
        return "TimeStyleItem{" +
                "mode=" + mode +
                ", styleMode=" + styleMode +
                '}';
    }
}
