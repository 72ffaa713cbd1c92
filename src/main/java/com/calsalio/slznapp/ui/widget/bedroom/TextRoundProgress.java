package com.calsalio.slznapp.ui.widget.bedroom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round learning-progress indicator of the smart temperature screen: a grey ring, a blue arc for the percent
 * learnt and the percent as text in the middle. animateToProgress runs the arc from its current value.
 */
public class TextRoundProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ValueAnimator animator;

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#ffe8e8e8"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#ff3888ff"));
        textPaint.setColor(Color.parseColor("#ff3888ff"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    /** The percent shown now (0..100). */
    public int getProgress() {
        return progress;
    }

    /** Moves the arc and text from the current percent to progress (clamped to 0..100) over durationMs. */
    public void animateToProgress(int target, long durationMs) {
        int to = Math.max(0, Math.min(100, target));
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(progress, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            progress = (Integer) a.getAnimatedValue();
            invalidate();
        });
        progress = to;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
