/*
 * Draws a horizontal bar split into equal-width coloured segments, optionally with each
 * description underneath, plus a thumb over the segment chosen with setValueSegment. The setters
 * store state and request a new layout when the height can change, or only a redraw otherwise.
 * onMeasure sizes the view for the thumb and the optional text line. onDraw lays the segments
 * across the width left after padding and half a thumb at each end. Subclasses change the thumb by
 * overriding drawThumb.
 */
package com.calsalio.photoskin.widget.segment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of coloured segments side by side, each with its text on it and (when shown) its description under it;
 * a thumb marks the value's segment. Subclasses draw the thumb their own way (drawThumb).
 */
public class SegmentedBarView extends View {
    private final List<SegmentItem> segments = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The value -1 marks no segment, so no thumb is drawn until setValueSegment is given an index
     * in range.
     */
    private int valueSegment = -1;
    private boolean showDescriptionText;
    private final int barHeight;
    private final int thumbSize;
    private final float textSize;

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(8);
        thumbSize = dp(22);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setSegments(List<SegmentItem> items) {
        // The items are copied into the view's own list, so later changes to the caller's list do
        // not show; a null list clears the bar.
        segments.clear();
        if (items != null) {
            segments.addAll(items);
        }
        requestLayout();
        invalidate();
    }

    /** The segment the thumb marks, from 0; out of range, no thumb is drawn. */
    public void setValueSegment(int index) {
        valueSegment = index;
        invalidate();
    }

    public void setShowDescriptionText(boolean show) {
        showDescriptionText = show;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = thumbSize + getPaddingTop() + getPaddingBottom();
        if (showDescriptionText) {
            // This adds room for the description line. At 12 sp and density 3 the text size is 36
            // px, which adds 57 px below a 66 px thumb.
            height += (int) (textSize * 1.6f);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments.isEmpty()) {
            return;
        }
        int left = getPaddingLeft() + thumbSize / 2;
        // Half a thumb is held back at each end so that a thumb on the first or last segment stays
        // inside the view. At a width of 1080 px with no padding and a 66 px thumb, left is 33 and
        // width is 1014, giving three segments of 338 px each.
        int width = getWidth() - left - getPaddingRight() - thumbSize / 2;
        float segmentWidth = (float) width / segments.size();
        float y = getPaddingTop() + thumbSize / 2f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < segments.size(); i++) {
            SegmentItem item = segments.get(i);
            float x0 = left + i * segmentWidth;
            paint.setColor(item.getColor());
            canvas.drawRect(x0, y - barHeight / 2f, x0 + segmentWidth, y + barHeight / 2f, paint);
            float cx = x0 + segmentWidth / 2;
            if (item.getText() != null && !item.getText().isEmpty()) {
                paint.setColor(Color.WHITE);
                // Putting the baseline a third of the text size below the bar's centre line makes
                // the text look vertically centred on the bar.
                canvas.drawText(item.getText(), cx, y + textSize / 3, paint);
            }
            if (showDescriptionText && item.getDescription() != null) {
                paint.setColor(Color.GRAY);
                canvas.drawText(item.getDescription(), cx, getPaddingTop() + thumbSize + textSize * 1.2f, paint);
            }
        }
        if (valueSegment >= 0 && valueSegment < segments.size()) {
            // The thumb sits at the centre of the marked segment. In the three-segment example,
            // segment 1 gives 33 + 1.5 × 338 = 540.
            float thumbPos = left + (valueSegment + 0.5f) * segmentWidth;
            drawThumb(canvas, thumbSize, (int) Math.min(segmentWidth, thumbSize), thumbPos, y,
                    segments.get(valueSegment).getColor(), paint);
        }
    }

    /** The thumb at x thumbLittlePos on the bar's middle y: by default a disc of the segment's colour, ringed white. */
    protected void drawThumb(Canvas canvas, int thumbSize, int offWidth, float thumbLittlePos, float y, int segmentColor, Paint paint) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbLittlePos, y, thumbSize / 2f, paint);
        paint.setColor(segmentColor);
        canvas.drawCircle(thumbLittlePos, y, thumbSize / 2f - dp(3), paint);
    }
}
