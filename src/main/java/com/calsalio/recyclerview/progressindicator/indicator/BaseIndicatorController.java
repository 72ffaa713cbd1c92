package com.calsalio.recyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws a loading animation into a target view: the indicator paints on the view's canvas and
 * asks it to redraw as its animators run.
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public int getWidth() {
        return mTarget == null ? 0 : mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget == null ? 0 : mTarget.getHeight();
    }

    public void postInvalidate() {
        if (mTarget != null) {
            mTarget.postInvalidate();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimators();
}
