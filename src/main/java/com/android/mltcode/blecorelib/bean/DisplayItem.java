package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.DisplayAbleMode;
import com.android.mltcode.blecorelib.mode.DisplayMode;

/**
 * One screen of the band: whether it may be shown, whether it is shown and its position.
 */
public class DisplayItem {
    private DisplayAbleMode enabled = DisplayAbleMode.DISABLE;
    private DisplayMode displayMode;
    private int index;
    private boolean display;

    public DisplayAbleMode getEnabled() {
        return enabled;
    }

    public DisplayItem setEnabled(DisplayAbleMode enabled) {
        this.enabled = enabled;
        return this;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public DisplayItem setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public DisplayItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public boolean isDisplay() {
        return display;
    }

    public DisplayItem setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    @Override
    public String toString() {
        return "DisplayItem{" +
                "enabled=" + enabled +
                ", displayMode=" + displayMode +
                ", index=" + index +
                ", display=" + display +
                '}';
    }
}
