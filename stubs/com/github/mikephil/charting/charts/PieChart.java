/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, jitpack only, not served): the members ClockTotalActivity and PercentFormatter call, under the one-letter names they call. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A pie (ring) chart drawn with plain arcs: one slice per entry from the rotation angle on, the hole
 * and its transparent circle, each slice's value as percent of the sum (through the data's
 * formatter) and the legend's forms and labels at its side. No touch rotation, no animation
 * (b = animateY only keeps its duration), no highlight (a(Highlight[]) keeps the array).
 * Obfuscated names as called: c(l, t, r, b) extra offsets.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues, rotationEnabled = true, highlightPerTap = true;
    private boolean drawEntryLabels = true, drawHole = true, drawCenterText = true;
    private float frictionCoef = 0.9f, rotationAngle = 270f, entryLabelTextSize = 13f;
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    private int entryLabelColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int holeColor = Color.WHITE, animationMillis;
    private final float[] extraOffsets = new float[4];
    private Highlight[] highlighted;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean use) { usePercentValues = use; }
    /**
     * The description is kept but never drawn, while MPAndroidChart draws its text in the chart's
     * lower right corner.
     */
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void c(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
    }
    public void setDragDecelerationFrictionCoef(float coef) { frictionCoef = coef; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void b(int millis, Easing.EasingOption option) { animationMillis = millis; }
    public void setDrawEntryLabels(boolean draw) { drawEntryLabels = draw; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }
    public void a(Highlight[] highs) { highlighted = highs; }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** The text drawn on slice index: its value, or its percent of the sum when percent values are used. */
    public String getValueText(int index) {
        PieEntry e = data.getDataSet().getEntries().get(index);
        float sum = data.getYValueSum();
        float value = usePercentValues && sum != 0 ? e.getY() / sum * 100f : e.getY();
        return data.getFormatter() == null ? String.valueOf(value) : data.getFormatter().getFormattedValue(value, e, 0, viewPort);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart draws its no-data text.
        if (data == null) return;
        float d = getResources().getDisplayMetrics().density;
        // The legend always takes the right 35% of the width here; MPAndroidChart places it by the
        // legend's alignment and orientation, at the bottom left by default.
        float legendWidth = legend.enabled ? getWidth() * 0.35f : 0;
        float left = extraOffsets[0] * d, top = extraOffsets[1] * d;
        float right = getWidth() - legendWidth - extraOffsets[2] * d, bottom = getHeight() - extraOffsets[3] * d;
        float size = Math.min(right - left, bottom - top);
        float cx = left + (right - left) / 2, cy = top + (bottom - top) / 2, r = size / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        viewPort.getContentRect().set(oval);
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum(), angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = sum == 0 ? 0 : set.getEntries().get(i).getY() / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            if (data.isDrawValues() && sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float tr = drawHole ? r * (1 + holeRadius / 100f) / 2 : r * 0.6f;
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * d);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(getValueText(i), cx + (float) (tr * Math.cos(mid)), cy + (float) (tr * Math.sin(mid)), paint);
            }
            angle += sweep;
        }
        // No entry labels or centre text are drawn here, so setDrawEntryLabels, the entry label
        // colour and size and setDrawCenterText change nothing, unlike MPAndroidChart, which by
        // default draws each entry's label on its slice.
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        if (legend.enabled) {
            float x = getWidth() - legendWidth + legend.xOffset * d, y = legend.yOffset * d;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(legend.textSize * d);
            for (int i = 0; i < set.getEntries().size(); i++) {
                float form = legend.formSize * d;
                paint.setColor(set.getColor(i));
                canvas.drawCircle(x + form / 2, y + form / 2, form / 2, paint);
                paint.setColor(legend.textColor);
                canvas.drawText(set.getEntries().get(i).getLabel(), x + form + legend.formToTextSpace * d, y + form, paint);
                y += Math.max(form, legend.textSize * d) + legend.yEntrySpace * d;
            }
        }
    }
}
