package com.calsalio.slznapp.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WScroller extends Scroller {

    /**
     * (t-1)^5 + 1 maps 0 to 0 and 1 to 1. At 0.5 it is already 0.96875, so the scroll slows
     * sharply at the end.
     */
    private static final Interpolator EASE_OUT_QUINT = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public WScroller(Context context) {
        this(context, EASE_OUT_QUINT);
    }

    public boolean noDuration;

    public void setNoDuration(boolean v) {
        this.noDuration = v;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With noDuration the scroll gets duration 0 and lands at its end at once.
        if (noDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        }else{
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    public WScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
