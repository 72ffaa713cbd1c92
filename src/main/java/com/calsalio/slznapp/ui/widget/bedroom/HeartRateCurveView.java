/*
 * Draws a heart-rate background with a curve image that scrolls left across it. startScroll runs a
 * Timer that moves the curve 20 pixels every 300 ms and asks for a redraw from the timer thread
 * through postInvalidate. stopScroll cancels the Timer, and calling startScroll while it runs does
 * nothing.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.slznapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class HeartRateCurveView extends View {

    private Bitmap backgroundBitmap;
    private Bitmap curveBitmap;

    /**
     * Taken from the background bitmap's width. It serves as the scroll period and as the offset
     * of the second curve copy.
     */
    private int curveWidth;
    private int offsetX;

    private Timer timer;

    public HeartRateCurveView(Context context) {
        this(context, null);
    }

    public HeartRateCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_heart_rate);
        curveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.heart_rate_curve);
        curveWidth = backgroundBitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // two copies of the curve side by side give a seamless scroll
        canvas.drawBitmap(curveBitmap, offsetX, 0, null);
        canvas.drawBitmap(curveBitmap, offsetX + curveWidth, 0, null);
    }

    public void startScroll() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    offsetX -= 20;
                    // Example: with curveWidth 100 the offsets go 0, -20, -40, -60, -80, and the
                    // next step reaches -100 and wraps to 0.
                    if (offsetX <= -curveWidth) {
                        offsetX = 0;
                    }
                    postInvalidate();
                }
            }, 0, 300);
        }
    }

    public void stopScroll() {
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer cannot schedule again, which lets startScroll
            // create a new one.
            timer = null;
        }
    }
}
