/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie with their colours; a(float) slice space, f(float) selection shift, a(int[], Context) colour resources. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(0xff8ceaff);
    }

    public void a(float space) { this.sliceSpace = space; }

    public void f(float shift) { this.selectionShift = shift; }

    /** Colours from colour resources, replacing those set before. */
    public void a(int[] colorRes, Context context) {
        colors.clear();
        for (int res : colorRes) colors.add(ContextCompat.getColor(context, res));
    }

    public List<PieEntry> getEntries() { return entries; }

    public String getLabel() { return label; }

    /** The colour of slice index, the colours repeating. */
    public int getColor(int index) { return colors.get(index % colors.size()); }

    public float getSliceSpace() { return sliceSpace; }

    public float getSelectionShift() { return selectionShift; }
}
