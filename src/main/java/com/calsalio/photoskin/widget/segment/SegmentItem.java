package com.calsalio.photoskin.widget.segment;

/** One segment of a SegmentedBarView: its text on the bar, its description under it, and its colour. */
public class SegmentItem {
    private final String text;
    private final String description;
    private final int color;

    public SegmentItem(String text, String description, int color) {
        this.text = text;
        this.description = description;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }
}
