/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.components;

/**
 * The chart's legend: one coloured form and label per slice. Obfuscated setters as called: g enabled,
 * a(alignment/orientation/form), a(float) form size, e(float) form-to-text space, a(boolean) draw
 * inside, d(float) y entry space, k(float) y offset, j(float) x offset, l(float) text size, e(int)
 * text colour.
 */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public boolean enabled = true;
    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public LegendForm form = LegendForm.SQUARE;
    public float formSize = 8f, formToTextSpace = 5f, yEntrySpace, yOffset, xOffset, textSize = 10f;
    public boolean drawInside;
    public int textColor = 0xff000000;

    public void g(boolean enabled) { this.enabled = enabled; }
    public void a(LegendVerticalAlignment v) { this.verticalAlignment = v; }
    public void a(LegendHorizontalAlignment h) { this.horizontalAlignment = h; }
    public void a(LegendOrientation o) { this.orientation = o; }
    public void a(LegendForm f) { this.form = f; }
    public void a(float size) { this.formSize = size; }
    public void e(float space) { this.formToTextSpace = space; }
    public void a(boolean inside) { this.drawInside = inside; }
    public void d(float space) { this.yEntrySpace = space; }
    public void k(float offset) { this.yOffset = offset; }
    public void j(float offset) { this.xOffset = offset; }
    public void l(float size) { this.textSize = size; }
    public void e(int color) { this.textColor = color; }
}
