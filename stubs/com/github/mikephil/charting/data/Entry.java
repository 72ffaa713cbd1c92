/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
