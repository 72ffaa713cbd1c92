/*
 * Keeps a fill fraction from 0 to 1 and draws it as a rounded bar over a full-width track. Every
 * change goes through one ValueAnimator whose updates write percent and redraw. A new animation
 * cancels the old one and starts from the current percent, so retargeting mid-way continues from
 * where the bar is.
 */
package com.calsalio.photoskin.widget.smooth;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded progress bar whose fill (0..1) moves smoothly to each new value, or over a given time. */
public class SmoothProgressBar extends View {
    private static final long STEP_MS = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private ValueAnimator animator;

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPercent() {
        return percent;
    }

    /** Moves to the value over a short step. */
    public void setSmoothPercent(float target) {
        animatePercent(target, STEP_MS);
    }

    /** Moves to the value (kept within 0..1) over durationMs. */
    public void animatePercent(float target, long durationMs) {
        // The target is clamped first, so 1.3 becomes 1 and -0.2 becomes 0.
        float to = Math.max(0f, Math.min(1f, target));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percent, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops the update callbacks that would otherwise keep changing percent and
            // invalidating a detached view.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill uses the same corner radius as the track, half the height, so both of its ends
        // are round.
        rect.set(0, 0, getWidth() * percent, getHeight());
        paint.setColor(Color.parseColor("#F06292"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
