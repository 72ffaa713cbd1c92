/*
 * Replaces the segmented bar's thumb with a white shadowed disc that holds a smaller disc in the
 * current segment color.
 */
package com.calsalio.photoskin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.photoskin.widget.segment.SegmentedBarView;

public class CircleThumbSegmentedBarView extends SegmentedBarView {
    public CircleThumbSegmentedBarView(Context context) {
        super(context);
    }

    public CircleThumbSegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawThumb(Canvas canvas, int thumbSize, int offWidth, float thumbLittlePos, float y, int segmentColor, Paint paint) {
        // Shadow layers on shapes are not drawn by hardware-accelerated canvases on older
        // platforms, so the view switches to a software layer on each draw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        // Example: thumbSize 60 and offWidth 40 give radius 30, a white disc of 20 and an inner
        // disc of 12, leaving an 8 px white ring.
        int mRadius = Math.max(offWidth, thumbSize) / 2;
        paint.setShadowLayer(10, 0, 0, Color.argb(80, 0, 0, 0));
        canvas.drawCircle(thumbLittlePos, y, mRadius - 10, paint);
        // Clearing the shadow keeps the inner disc flat; the caller's paint is left with
        // segmentColor set.
        paint.clearShadowLayer();
        paint.setColor(segmentColor);
        canvas.drawCircle(thumbLittlePos, y, mRadius - 18, paint);
    }
}
