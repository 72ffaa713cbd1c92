/*
 * Draws one ECG strip: a light horizontal grid of ten bands, then the samples joined into a single
 * green polyline. setData, setEcgDataMax and setEcgDataSize each store a value and call
 * invalidate, so the next onDraw uses all three whatever order they were set in.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One strip of ECG wave: the points are spread over the width (ecgDataSize points per strip) and
 * scaled so that ecgDataMax spans the height, zero in the middle.
 */
public class ECGView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private List<Float> data = new ArrayList<>();
    /**
     * Sample value that reaches the top edge of the strip; 2048 applies until setEcgDataMax is
     * called.
     */
    private int ecgDataMax = 2048;
    /**
     * How many samples fit across the width; samples past this count are placed beyond the right
     * edge.
     */
    private float ecgDataSize = 100;

    public ECGView(Context context) {
        this(context, null);
    }

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(0x20, 0x9a, 0x4c));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2f);
        gridPaint.setColor(Color.rgb(0xf4, 0xc7, 0xc7));
        setBackgroundColor(Color.WHITE);
    }

    public void setData(List<Float> data) {
        // Copied, so later changes to the caller's list do not alter this strip.
        this.data = new ArrayList<>(data);
        invalidate();
    }

    public void setEcgDataMax(int ecgDataMax) {
        this.ecgDataMax = ecgDataMax;
        invalidate();
    }

    public void setEcgDataSize(float ecgDataSize) {
        this.ecgDataSize = ecgDataSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float step = height / 10f;
        // With height 160 the step is 16 and lines fall at 0, 16, ..., 160; the step check keeps a
        // zero-height view from looping forever.
        for (float y = 0; y <= height && step > 0; y += step) {
            canvas.drawLine(0, y, width, y, gridPaint);
        }
        // Returns before the divisions below, so a size of zero or less or a max of zero never
        // becomes a divisor.
        if (data.isEmpty() || ecgDataSize <= 0 || ecgDataMax == 0) {
            return;
        }
        Path path = new Path();
        float dx = width / ecgDataSize;
        for (int i = 0; i < data.size(); i++) {
            float x = i * dx;
            // Zero sits at mid-height and positive values rise: with height 160 and ecgDataMax
            // 2048, a value of 1024 gives y = 80 - 40 = 40.
            float y = height / 2f - data.get(i) * height / (2f * ecgDataMax);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, wavePaint);
    }
}
