/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.highlight;

/** A highlighted value: the index of its entry. */
public class Highlight {
    private final int x;

    public Highlight(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }
}
