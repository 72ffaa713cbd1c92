/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.components;

/** A chart axis; a pie chart has none, so only axis formatters name it. */
public abstract class AxisBase {
    protected boolean enabled = true;
}
