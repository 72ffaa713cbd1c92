/*
 * A custom-drawn circular spinner: an arc drawn around the iv_out image and animated by a
 * java.util.Timer. Every 15 ms the timer moves the start angle on by 10 degrees, grows or shrinks
 * the sweep between 2 and 90 degrees, and requests a redraw. startAnim runs the timed variant,
 * which after 10 seconds calls the time-out listener and stops through a main-thread handler;
 * startAnimAllTime runs with no time limit. onDraw draws one of three frames: a ring of short tick
 * lines after refreshComplete, the moving arc while refreshing, or a full circle otherwise.
 * Detaching stops the timer, and reattaching restarts the same variant.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.calsalio.appliances.common.R;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshView extends LinearLayout {

    private ImageView mOutView;

    private RelativeLayout mRlRoot;

    private Paint mPlatePaint;
    private Paint mArcPaint;
    private RectF mOutRectF;
    private int mArcColor = Color.parseColor("#ff4C91FC");
    /**
     * In Canvas angles 0 is at three o'clock and angles run clockwise, so -90 is the top and the
     * arc starts one degree before it.
     */
    private int minStartAngle = -(90 + 1);
    private int minSweepAngle = 2;
    private int maxSweepAngle = 90;
    private int startAngle = minStartAngle;
    private int sweepAngle = minSweepAngle;
    /**
     * OFFSET is the sweep step, flipped in sign at each bound, and also the inset of the arc
     * rectangle and the unit of tick length. onLayout and drawPlate therefore take its absolute
     * value, because the timer may have left it negative.
     */
    private int OFFSET = 5;//改变的角度
    private int ANIMATION_TIME = 15;//多大时间执行改变动画
    /**
     * Set by both start methods and cleared only by reset; stopping the timer leaves the last arc
     * frame on screen.
     */
    private boolean isRefreshing;//是否是正在刷新
    private boolean drawPlate;
    private Timer timer;
    private TimerTask timerTask;
    private boolean animAllTime;
    /**
     * Set on detach when a timer was running, so onAttachedToWindow knows to restart it.
     */
    private boolean resumeOnAttach;

    public RefreshView(Context context) {
        super(context);
        init(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void drawArc(Canvas canvas) {
        canvas.drawArc(mOutRectF, //弧形的矩形区域
                startAngle, //开始角度
                sweepAngle, //扫过的角度
                false, //是否使用中心
                mArcPaint);//画笔
    }

    /**
     * 画转盘的线
     *
     * @param canvas
     */
    private void drawPlate(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.save();
        int centerX = (int) mOutRectF.centerX();
        // Each of the 9 ticks is rotated 40 degrees from the last, which covers the full 360. Each
        // tick runs 2.5 times OFFSET inward from the image's half-width, so with OFFSET 5 a tick
        // is 12.5 px long.
        OFFSET = Math.abs(OFFSET);
        for (int i = 0; i < 9; i++) {
            canvas.drawLine(centerX + mOutView.getMeasuredWidth() / 2 - OFFSET * 2.5f, mOutRectF.centerY(), centerX + mOutView.getMeasuredWidth() / 2, mOutRectF.centerY(), mPlatePaint);
            canvas.rotate(40, centerX, mOutRectF.centerY());
        }
        canvas.restore();

    }

    private void startOutAnim() {
        animAllTime = false;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //正常状况增加到最大值
                startAngle = startAngle + 10;
                sweepAngle += OFFSET;
                // Starting at 2 with a step of 5, the sweep goes 7, 12 and so on up to 87. It then
                // reaches 92, which is clamped to 90 and flips the step. On the way down it
                // reaches 0, which is clamped to 2 and flips the step again, so the sweep keeps
                // bouncing between the bounds.
                if (sweepAngle >= maxSweepAngle) {
                    sweepAngle = maxSweepAngle;
                }
                if (sweepAngle <= minSweepAngle) {
                    sweepAngle = minSweepAngle;
                }
                if (sweepAngle == maxSweepAngle || sweepAngle == minSweepAngle) {
                    OFFSET = -OFFSET;
                }
                // startTimeMills is set only by startAnim, so after a detach and reattach the
                // 10-second limit still counts from the original start.
                long l = System.currentTimeMillis() - startTimeMills;
                if (l >= 10 * 1000) {
                    if (mLoadingTimeOutListener != null) {
                        mLoadingTimeOutListener.timeOut();
                    }
                    // The listener runs on the timer thread. The stop goes through the main-looper
                    // handler, which treats any message as a stop and keeps firing until the
                    // cancel takes effect.
                    mThirdHandler.sendEmptyMessage(1);
                }
                postInvalidate();
            }
        };
        // Runs first at once and then every 15 ms on the timer's own thread, which is why the task
        // redraws with postInvalidate.
        timer.schedule(timerTask, 0, ANIMATION_TIME);
    }

    private void startOutAnimAllTime() {
        animAllTime = true;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //正常状况增加到最大值
                startAngle = startAngle + 10;
                sweepAngle += OFFSET;
                if (sweepAngle >= maxSweepAngle) {
                    sweepAngle = maxSweepAngle;
                }
                if (sweepAngle <= minSweepAngle) {
                    sweepAngle = minSweepAngle;
                }
                if (sweepAngle == maxSweepAngle || sweepAngle == minSweepAngle) {
                    OFFSET = -OFFSET;
                }
                postInvalidate();
            }
        };
        timer.schedule(timerTask, 0, ANIMATION_TIME);
    }

    private long startTimeMills;

    private void stopOutAnim() {
        // Clearing this stops an explicit stop from being undone by a later attach;
        // onDetachedFromWindow sets it again afterwards when needed.
        resumeOnAttach = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            if (animAllTime) {
                startOutAnimAllTime();
            } else {
                startOutAnim();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopping, because stopOutAnim sets timer to null.
        boolean wasRunning = timer != null;
        stopOutAnim();
        resumeOnAttach = wasRunning;
        super.onDetachedFromWindow();
    }

    public boolean getStatus() {
        return isRefreshing;
    }

    public void init(Context context) {
        // LinearLayout skips onDraw by default; without this call no arc would be drawn.
        setWillNotDraw(false);
        View view = inflate(context, R.layout.view_refresh, this);
        mRlRoot = view.findViewById(R.id.root);
        mOutView = view.findViewById(R.id.iv_out);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(mArcColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(2.5f);

        mPlatePaint = new Paint();
        mPlatePaint.setAntiAlias(true);
        mPlatePaint.setColor(mArcColor);
        mPlatePaint.setStyle(Paint.Style.STROKE);
        mPlatePaint.setStrokeWidth(2.8f);

        mOutRectF = new RectF();

        // Bound to the main looper so that the stop requested from the timer thread runs on the UI
        // thread.
        mThirdHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopAnim();
            }
        };
    }

    Handler mThirdHandler;

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawPlate) {
            // The completed frame zeroes both angles, drawing an empty arc, and then draws the
            // ticks.
            startAngle = 0;
            sweepAngle = 0;
            drawArc(canvas);
            drawPlate(canvas);
        } else if (isRefreshing) {
            drawArc(canvas);
        } else {
            startAngle = 0;
            // The idle frame is a full ring; the angles are overwritten here, and startAnim resets
            // them before the next spin.
            sweepAngle = 360;
            drawArc(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOutView != null) {
            int width = mRlRoot.getMeasuredWidth();
            int height = mRlRoot.getMeasuredHeight();
            int w = mOutView.getMeasuredWidth();
            int h = mOutView.getMeasuredHeight();
            // The arc rectangle is the image's box, centred in mRlRoot and inset by OFFSET on each
            // side. For example, a 100x100 root with a 40x40 image and OFFSET 5 gives a rectangle
            // from 35 to 65 on both axes.
            OFFSET = Math.abs(OFFSET);
            mOutRectF.left = width / 2 - w / 2 + OFFSET;
            mOutRectF.top = height / 2 - h / 2 + OFFSET;
            mOutRectF.right = width / 2 + w / 2 - OFFSET;
            mOutRectF.bottom = height / 2 + h / 2 - OFFSET;
        }
    }

    public void refreshComplete() {
        // This does not stop the timer; the tick frame is shown until reset clears drawPlate.
        drawPlate = true;
        invalidate();
    }

    public void reset() {
        isRefreshing = false;
        drawPlate = false;
        invalidate();
    }

    public void startAnim() {
        // The start time is recorded first, so the 10-second limit counts from this call.
        startTimeMills = System.currentTimeMillis();
        // The old timer is stopped first, so only one timer is ever changing the angles.
        stopAnim();
        //复位
        startAngle = minStartAngle;
        sweepAngle = minSweepAngle;
        isRefreshing = true;
        startOutAnim();
    }

    public void startAnimAllTime() {
        // No start time is recorded, because this variant never times out.
        stopAnim();
        //复位
        startAngle = minStartAngle;
        sweepAngle = minSweepAngle;
        isRefreshing = true;
        startOutAnimAllTime();
    }


    public void stopAnim() {
        stopOutAnim();
    }

    private LoadingTimeOutListener mLoadingTimeOutListener;

    /**
     * The listener is called on the timer thread, not the UI thread.
     */
    public void setLoadingTimeOutListener(LoadingTimeOutListener loadingTimeOutListener) {
        mLoadingTimeOutListener = loadingTimeOutListener;
    }

    public interface LoadingTimeOutListener {
        void timeOut();
    }

}
