/*
 * A spinner view that draws a white arc around a centered image and fades an inner image in step
 * with the arc. startAnim launches a Timer that fires every 15 ms on a background thread. Each
 * tick rotates the arc, moves its sweep between 2 and 90 degrees, and calls postInvalidate so
 * onDraw redraws on the UI thread. Once 15 seconds have passed since startAnim, each tick sends a
 * message to a main-looper handler, which calls the timeout listener and stops the timer. reset()
 * switches drawing to a full static ring.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.calsalio.appliances.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class ControlView extends RelativeLayout {
    private ImageView mOutView;
    private RelativeLayout mRlRoot;
    private ImageView mIvEye;
    private Paint mArcPaint;
    private RectF mOutRectF;
    private boolean isRefreshing;
    private LoadingTimeOutListener mLoadingTimeOutListener;

    private int mArcColor = Color.parseColor("#FFFFFFFF");
    private int minStartAngle = -91;
    private int minSweepAngle = 2;
    private int maxSweepAngle = 90;

    Handler mThirdHandler;
    private int startAngle = minStartAngle;
    private int sweepAngle = minSweepAngle;
    /**
     * Sweep step per tick. Its sign flips at either bound, and its absolute value also insets the
     * arc rectangle in onLayout.
     */
    private int OFFSET = 5;
    private int ANIMATION_TIME = 15;
    private Timer timer;
    private TimerTask timerTask;

    private long startTimeMills;

    public ControlView(Context context) {
        super(context);
        init(context);
    }

    private void drawArc(Canvas canvas) {
        canvas.drawArc(mOutRectF, startAngle, sweepAngle, false, mArcPaint);
    }

    private void startOutAnim() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Starting from sweep 2 with step 5, the sweep goes 7, 12, ... 87. Then 92 is
                // clamped to 90 and the step becomes -5, so the sweep falls back to 2 and turns
                // again. Meanwhile the start angle gains 10 degrees on every tick.
                startAngle += 10;
                sweepAngle += OFFSET;
                if (sweepAngle >= maxSweepAngle)
                    sweepAngle = maxSweepAngle;
                if (sweepAngle <= minSweepAngle)
                    sweepAngle = minSweepAngle;
                if (sweepAngle == maxSweepAngle || sweepAngle == minSweepAngle) OFFSET = -OFFSET;

                // After 15 s this sends a message on every tick until the handler stops the timer.
                if (System.currentTimeMillis() - startTimeMills >= 15 * 1000) {
                    mThirdHandler.sendEmptyMessage(1);
                }
                postInvalidate();
            }
        };
        // Runs with no initial delay, then every ANIMATION_TIME ms.
        timer.schedule(timerTask, 0, ANIMATION_TIME);
    }

    private void stopOutAnim() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    public ControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Layouts skip onDraw by default; this turns it back on so the arc is painted.
        setWillNotDraw(false);
        View view = View.inflate(context, R.layout.view_control, this);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.root);
        mIvEye = (ImageView) view.findViewById(R.id.iv_eye);
        mOutView = (ImageView) view.findViewById(R.id.iv_out);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(mArcColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3f);
        mOutRectF = new RectF();
        mThirdHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mLoadingTimeOutListener != null) {
                    mLoadingTimeOutListener.timeOut();
                }
                stopAnim();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRefreshing) {
            drawArc(canvas);
            // Alpha runs from about 0.98 at sweep 2 down to 0.3 at sweep 90. For example, sweep 45
            // gives 1 - 0.5 * 0.7 = 0.65.
            mIvEye.setAlpha(1 - (sweepAngle * 1.0f / maxSweepAngle) * 0.7f);
        } else {
            // When not refreshing, the angles are overwritten to draw a full ring; startAnim sets
            // them back.
            startAngle = 0;
            sweepAngle = 360;
            drawArc(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOutView != null) {
            int rootWidth = mRlRoot.getMeasuredWidth();
            int rooHeight = mRlRoot.getMeasuredHeight();
            int outMeasuredWidth = mOutView.getMeasuredWidth();
            int outMeasuredHeight = mOutView.getMeasuredHeight();
            // The arc rectangle has the outer image's size, centered in the root, and is inset by
            // 5 px on each side. A 100 px root with a 60 px image gives left 50 - 30 + 5 = 25 and
            // right 50 + 30 - 5 = 75.
            mOutRectF.left = rootWidth / 2 - outMeasuredWidth / 2 + Math.abs(OFFSET);
            mOutRectF.top = rooHeight / 2 - outMeasuredHeight / 2 + Math.abs(OFFSET);
            mOutRectF.right = rootWidth / 2 + outMeasuredWidth / 2 - Math.abs(OFFSET);
            mOutRectF.bottom = rooHeight / 2 + outMeasuredHeight / 2 - Math.abs(OFFSET);
        }
    }

    public void reset() {
        isRefreshing = false;
        invalidate();
    }

    public void setLoadingTimeOutListener(LoadingTimeOutListener loadingTimeOutListener) {
        mLoadingTimeOutListener = loadingTimeOutListener;
    }

    public void startAnim() {
        // stopAnim runs before the new timer is created, so a second start does not leave the
        // earlier timer running.
        startTimeMills = System.currentTimeMillis();
        stopAnim();
        startAngle = minStartAngle;
        sweepAngle = minSweepAngle;
        isRefreshing = true;
        startOutAnim();
    }

    public void stopAnim() {
        // Only the timer is stopped. isRefreshing stays true, so the arc stays at its last angles
        // until reset().
        stopOutAnim();
    }

    public interface LoadingTimeOutListener {
        void timeOut();
    }
}
