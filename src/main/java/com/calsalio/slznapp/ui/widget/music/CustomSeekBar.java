/*
 * Draws a horizontal seek bar: a thin full-width track, a filled part from the left edge to the
 * thumb, and a wide rounded thumb with a text label centred on it. The thumb's left edge, thumbX,
 * and progress are kept in step. setProgress and onSizeChanged derive thumbX from progress and
 * max, while touch handling moves thumbX and derives progress back from it. Both directions scale
 * over the travel width, which is the view width minus the thumb width. Touches report start,
 * change and stop to an optional OnSeekBarChangeListener.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.basic.utils.DensityUtils;

public class CustomSeekBar extends View {

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    //滑动块Thumb的宽、高
    private int thumbWidth;
    private int thumbHeight;
    //滑动块Thumb的x坐标
    private float thumbX;
    //滑动块上文字
    private String text;
    private float textWidth;
    private float textHeight;
    //SeekBar的最大值、当前值
    private int max;
    private int progress;
    private int measuredWidth;
    private int measuredHeight;
    private int trackColor = Color.parseColor("#33FFFFFF");
    private int progressColor = Color.WHITE;
    private OnSeekBarChangeListener listener;
    /**
     * True only while a gesture began on the thumb; ACTION_MOVE ignores movement otherwise.
     */
    boolean dragging;
    /**
     * Finger x from the previous event, so each move shifts the thumb by the delta instead of
     * jumping it to the finger.
     */
    private float lastTouchX;

    public CustomSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth_ = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight_ = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec updates the stored size; for other modes the previous value,
        // initially 0, is kept and passed to setMeasuredDimension.
        if (measuredWidthMode == MeasureSpec.EXACTLY) {
            measuredWidth = measuredWidth_;
        }
        if (measuredHeightMode == MeasureSpec.EXACTLY) {
            measuredHeight = measuredHeight_;
        }
        thumbWidth = DensityUtils.dip2px(getContext(), 64);
        thumbHeight = DensityUtils.dip2px(getContext(), 14);
        // Keeps the thumb no taller than the view so it is not clipped vertically.
        if (thumbHeight > measuredHeight) {
            thumbHeight = measuredHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the thumb from progress with the measured width. A setProgress before layout
        // used a travel width based on a measuredWidth of 0. Example: progress 30, max 100, width
        // 500 and thumb 100 give 30/100 × 400 = 120.
        if (max > 0) {
            thumbX = (progress * 1.0f) / max * (measuredWidth - thumbWidth);
            clampThumb();
        }
    }

    private void init() {

        trackPaint = createPaint();
        trackPaint.setColor(trackColor);

        progressPaint = createPaint();
        progressPaint.setColor(progressColor);

        thumbHeight = DensityUtils.dip2px(getContext(), 14);

        // Initial label, measured at once so textWidth and textHeight are ready before the first
        // draw; setText replaces it.
        text = "06:20/10:30";
        textPaint = createPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 10));
        textPaint.setColor(Color.parseColor("#423A54"));
        textWidth = textPaint.measureText(text);
        // Full line height from the top to the bottom of the font metrics, used in onDraw to
        // centre the text vertically.
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        return paint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lineHeight =  DensityUtils.dip2px(getContext(), 2);
        // The track is a 2dp band centred vertically across the full width.
        RectF track = new RectF(0, measuredHeight / 2 - lineHeight / 2, measuredWidth, measuredHeight / 2 + lineHeight / 2);
        canvas.drawRoundRect(track, 10, 10, trackPaint);

        // The filled part runs from 0 to the thumb's left edge, so it ends under the thumb.
        RectF progress1 = new RectF(0, measuredHeight / 2 - lineHeight / 2, thumbX, measuredHeight / 2 + lineHeight / 2);
        canvas.drawRoundRect(progress1, 10, 10, progressPaint);

        RectF thumb = new RectF(thumbX, measuredHeight / 2 - thumbHeight / 2, thumbX + thumbWidth, measuredHeight / 2 + thumbHeight / 2);
        canvas.drawRoundRect(thumb, DensityUtils.sp2px(getContext(), 10), DensityUtils.sp2px(getContext(), 10), progressPaint);

        if (text != null) {
            // Text is centred horizontally within the thumb. The baseline sits at the vertical
            // centre plus half the line height minus the descent, which centres the glyph box on
            // the thumb.
            canvas.drawText(text, thumbX + (thumbWidth - textWidth) / 2, measuredHeight / 2 + (textHeight / 2 - textPaint.getFontMetrics().bottom), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press off the thumb does not start a drag. The listener is still told that
                // tracking started, and the release below still moves the thumb.
                dragging = isTouchInside(x, y);
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    Log.e("yz", "x=" + x + ", prex= " + lastTouchX);
                    thumbX += x - lastTouchX;
                    clampThumb();
                    // Progress is the thumb offset over the travel width, times max: width 400,
                    // thumb 100, max 200 and thumbX 150 give 150/300 × 200 = 100.
                    progress = (int) (thumbX * 1.0f / (getWidth() - thumbWidth) * max);
                    lastTouchX = x;
                    invalidate();
                    if (listener != null)
                        listener.onProgressChanged(this, progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap off the thumb puts the thumb's left edge at the tap x, then clamps it.
                    thumbX = x;
                } else {
                    thumbX += x - lastTouchX;
                }
                clampThumb();
                // A release updates progress but reports only onStopTrackingTouch, not
                // onProgressChanged.
                progress = (int) (thumbX * 1.0f / (measuredWidth - thumbWidth) * max);
                invalidate();
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                dragging = false;
                break;
        }
        // Consuming every event, including the down, keeps move and up events coming to this view.
        return true;
    }

    /**
     * Keeps thumbX within 0 to the view width minus the thumb width, so the thumb stays fully
     * visible.
     */
    private void clampThumb() {
        if (thumbX <= 0) {
            thumbX = 0;
        } else if (thumbX > getWidth() - thumbWidth) {
            thumbX = getWidth() - thumbWidth;
        }
    }

    private boolean isTouchInside(float x, float y) {
        // Hit test against the thumb's rectangle as it is drawn in onDraw.
        return x >= thumbX && x <= thumbX + thumbWidth &&
                y >= measuredHeight / 2 - thumbHeight / 2 && y <= measuredHeight / 2 + thumbHeight / 2;
    }

    //设置最大值
    public void setMax(int max) {
        this.max = max;
    }

    // 设置滑动块上显示的文字
    public void setText(String text) {
        this.text = text;
        if (text != null) {
            // Only the width is remeasured; a null text is kept and simply not drawn.
            textWidth = textPaint.measureText(text);
        }
        invalidate();
    }

    // 设置当前进度
    public void setProgress(int progress) {
        this.progress = progress;
        // Uses the current max and measured width, so call setMax first; onSizeChanged repeats
        // this mapping once the width is known.
        thumbX = (progress * 1.0f) / max * (measuredWidth - thumbWidth);
        clampThumb();
        invalidate();
    }

    // 获取最大值
    public int getMax() {
        return max;
    }

    // 获取当前进度
    public int getProgress() {
        return progress;
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(CustomSeekBar seekBar);

        void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CustomSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
