/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

/** A pie's data set with the value text style: a(boolean) draw values, c(int) text colour, b(float) text size, a(IValueFormatter) formatter. */
public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private int valueTextColor = 0xff000000;
    private float valueTextSize = 10f;
    private IValueFormatter formatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void a(boolean draw) { this.drawValues = draw; }

    public void c(int color) { this.valueTextColor = color; }

    public void b(float size) { this.valueTextSize = size; }

    public void a(IValueFormatter formatter) { this.formatter = formatter; }

    public PieDataSet getDataSet() { return dataSet; }

    public boolean isDrawValues() { return drawValues; }

    public int getValueTextColor() { return valueTextColor; }

    public float getValueTextSize() { return valueTextSize; }

    public IValueFormatter getFormatter() { return formatter; }

    /** The sum of the slice values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : dataSet.getEntries()) sum += e.getY();
        return sum;
    }
}
