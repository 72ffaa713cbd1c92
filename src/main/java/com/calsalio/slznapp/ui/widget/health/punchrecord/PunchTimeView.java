/*
 * Draws one vertical bar rising from the bottom, its height set by progress as a share of the
 * height left above bottomPadding. When highlighted, a thin line also runs from the bar's top to
 * the top of the view. setProgress and setHighlighted both trigger a redraw.
 */
package com.calsalio.slznapp.ui.widget.health.punchrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;

public class PunchTimeView extends View {

    private Context context;
    private int bottomPadding;
    /**
     * Expected from 0 to 1; above 1 the top is clamped to bottomPadding, which gives a full bar.
     */
    private float progress;// 0-1
    private Paint paint;
    private int lineColor;
    private int selectedColor;
    private float strokeWidth;
    private boolean highlighted = false;

    public PunchTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PunchTimeView);

        // Read from the StrokeColor attribute and used for the highlight line.
        selectedColor = typedArray.getColor(R.styleable.PunchTimeView_StrokeColor, this.context.getResources().getColor(R.color.color_c6));

        strokeWidth = typedArray.getDimension(R.styleable.PunchTimeView_StrokeWidth, 2f);

        // Read from the ProgressColor attribute and used for the bar.
        lineColor = typedArray.getColor(R.styleable.PunchTimeView_ProgressColor, this.context.getResources().getColor(R.color.blue_bg_color));

        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 20dp at the top where the bar's end point never goes; only the highlight line reaches
        // into it.
        bottomPadding = DensityUtils.dip2px(this.context, 20.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBar(canvas);

    }

    private void drawBar(Canvas canvas) {
        // Example: height 120, padding 20 and progress 0.25 give topY 75 + 20 = 95, a 25px bar,
        // which is a quarter of the 100px above the padding.
        float topY = (getMeasuredHeight() - bottomPadding) * (1.0f - progress);
        if(topY < 0){
            topY = 0f;
        }
        topY += bottomPadding;
        // Drawn before the bar, so the bar's rounded cap covers the point where they meet.
        if (highlighted) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(selectedColor);
            canvas.drawLine(getMeasuredWidth() >> 1, topY, getMeasuredWidth() >> 1, 0, paint);
        }

        // Stroke as wide as the view; the round cap extends the bar by half that width beyond topY
        // and beyond the bottom edge.
        paint.setStrokeWidth(getMeasuredWidth());
        paint.setColor(lineColor);
        canvas.drawLine(getMeasuredWidth() >> 1, getMeasuredHeight(), getMeasuredWidth() >> 1, topY, paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }
}
