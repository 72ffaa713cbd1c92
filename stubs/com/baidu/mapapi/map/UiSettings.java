/* Stand-in for the Baidu map/location SDK (not served by any registry): which gestures a map takes. */
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean overlooking = true;
    private boolean rotate = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }
}
