/*
 * Single-line label showing the visible window's start time at the left position and its end time
 * right-aligned against endX. setTimes, called from EcgWaveView.updateTimeView, stores all four
 * values, requests layout and redraws. Each time is rounded to a tenth of a second and shown as
 * TimeUtil.formatDuration of the whole seconds followed by the fraction and "s". Height is
 * measured to fit one line of text, and width takes the exact size or else the screen width.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.TimeUtil;

import java.math.BigDecimal;

/**
 * EKG View部件中的时间标签
 */
public class TimeTextView extends View {
    private Paint paint;
    /**
     * Paint ascent, which is negative, set in measureHeight, so onDraw depends on a measure pass
     * having run.
     */
    private int textAscent;
    private String text;
    private int position;
    private float startTime;
    private float endTime;
    private int screenWidth;
    private int endX;

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint();
    }

    /**
     * Only this constructor reads the screen width. The others leave screenWidth at 0, so
     * measureWidth falls back to the display metrics.
     */
    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取屏幕尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        this.initPaint();
    }

    public TimeTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(13 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        text = "";

        // Rounded half-down to 0.1 s from the float's exact binary value. The fractional part is
        // rounded again because subtracting the whole seconds leaves float noise: 65.4f - 65 gives
        // about 0.4000015, shown as 0.4, so 65.43 becomes formatDuration(65) + "+0.4s".
        Float time = new BigDecimal(startTime).setScale(1,
                BigDecimal.ROUND_HALF_DOWN).floatValue();
        int minis = time.intValue();
        text = TimeUtil.formatDuration(minis) + "+" + String.valueOf(new BigDecimal(time - minis).setScale(1,
                BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s";

        // Centres the text vertically: with height 40 and ascent -30 the baseline is paddingTop +
        // 30 + 5.
        canvas.drawText(text, position, getPaddingTop() - textAscent + (getHeight() + textAscent) / 2, paint);

        Float time2 = new BigDecimal(endTime).setScale(1,
                BigDecimal.ROUND_HALF_DOWN).floatValue();
        int minis2 = time2.intValue();
        text = TimeUtil.formatDuration(minis2) + "+" + String.valueOf(new BigDecimal(time2 - minis2).setScale(1,
                BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s";
        float len = paint.measureText(text);

        // End text is right-aligned with a 5 px gap before endX.
        canvas.drawText(text, endX - len - 5, getPaddingTop() - textAscent + (getHeight() + textAscent) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(widthSize, heightSize);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        // Without an exact size, the width falls back to the stored screen width or the display
        // width, capped by an AT_MOST limit.
        int result = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        textAscent = (int) paint.ascent();

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Fits one line: ascent plus descent, both paddings and 5 px spare.
            result = (int) (-textAscent + paint.descent()) + getPaddingTop()
                    + getPaddingBottom() + 5;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTimes(float startTime) {
        this.startTime = startTime;
    }

    public void setTimes(int position, float startTime, int endX, float endTime) {
        this.position = position;
        this.startTime = startTime;
        this.endX = endX;
        this.endTime = endTime;
        // requestLayout as well as invalidate, so the view is measured again with the new values.
        this.requestLayout();
        this.invalidate();
    }

}
