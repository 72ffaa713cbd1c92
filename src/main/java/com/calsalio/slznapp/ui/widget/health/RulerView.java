/*
 * Draws a scrollable ruler of ticks, horizontal or vertical, with a fixed indicator at the view's
 * centre, and reports the value under that indicator. All position state is one offset: tick i
 * sits at centre + offset + i × scaleSpacing and has the value minValue + i × valueStep, or
 * maxValue - i × valueStep when reversed. onTouchEvent passes drags to onScrollMove and releases
 * to snapToValue. startFling then gives the release velocity to a Scroller, and computeScroll
 * turns its steps into more moves and a final snap. setRange must run before any ticks appear,
 * because only it computes scaleCount and minOffset.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;

import java.math.BigDecimal;

public class RulerView extends View {

    private boolean horizontal = true;  //方向 true 水平  false 垂直
    /**
     * Also decides which end tick 0 stands for: minValue when false, maxValue when true. The
     * offset maths in setRange and snapToValue flips to match.
     */
    private boolean reverse = false;    //true 反向[从maxValue到minValue]  false 正向 [从minValue到maxValue]

    /**
     * Gap in px (after dip2px in initAttrs) from the view's edge to the indicator's base; the tick
     * baseline lies tickOffset further in.
     */
    private int startPadding = 10;

    private int indicatorSize = 14;//箭头的大小
    private int tickOffset = 6;   //刻度基线与箭头顶部的距离
    private int tickColor = Color.parseColor("#919191");
    private int selectedColor = Color.parseColor("#EF61B8");
    /**
     * All three default to 8dp, so unless attributes differ, large, middle and small ticks are the
     * same length.
     */
    private int largeTickLength = 8;    //长刻度
    private int middleTickLength = 8;   //中刻度
    private int smallTickLength = 8;    //短刻度
    private int labelOffset = 11;   //数值文本距离刻度的距离
    private int textSize = 14;  //数值文本的大小
    private int secondaryTextSize = 20;
    /**
     * Distance in px between neighbouring ticks; one valueStep equals this many px of offset.
     */
    private int scaleSpacing = 8; //每一个刻度线条之间的距离
    /**
     * Raw px, because unlike the other sizes it is not passed through dip2px; ticks use half of
     * it, by integer division.
     */
    private int lineWidth = 2;    //画笔的粗细
    private double minValue = 1900;    //最小值
    private double maxValue = 2018;    //最大值
    /**
     * Not checked against minValue and maxValue when set; only the offset is clamped, during touch
     * handling.
     */
    private double currentValue = 1992;//当前值
    private double valueStep = 1;      //一个刻度的步长
    /**
     * A label goes on every labelInterval-th tick, counted from tick 0; onDraw uses it as a
     * modulus, so it must be at least 1.
     */
    private int labelInterval = 1;  //字符串标签的间隔

    /**
     * Obtained on the first touch event and kept for later gestures; every event is added so
     * startFling can read the release velocity.
     */
    private VelocityTracker velocityTracker;
    /**
     * Ascent-to-descent height of textPaint at textSize, used to place labels.
     */
    private float textHeight;
    private Paint linePaint;
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Length of the stem drawn from the indicator tip across the ticks; converted from its 12dp
     * default in initAttrs.
     */
    private int indicatorLength = 12;
    /**
     * Slowest release speed, in px per second, that still starts a fling.
     */
    private int minFlingVelocity;
    /**
     * Shift of tick 0 from the centre in px; onScrollMove and snapToValue keep it within
     * minOffset..0, so it is zero or negative after any touch.
     */
    private double offset;//总偏移量
    /**
     * Equals -(scaleCount - 1) × scaleSpacing, the offset at which the last tick is under the
     * indicator.
     */
    private int minOffset;
    private int scaleCount;//刻度的总数
    /**
     * Last touch coordinate along the ruler's axis; during a fling it holds the Scroller's last
     * position instead, starting from 0.
     */
    private int lastTouchPos;
    /**
     * Pending movement in px since lastTouchPos; positive when the finger moves toward smaller
     * coordinates, which brings higher tick indexes toward the indicator.
     */
    private int touchDelta;
    /**
     * True once any ACTION_MOVE in the current gesture had a nonzero delta; on release it tells a
     * tap apart from a drag.
     */
    private boolean dragged;
    private Scroller scroller;

    private OnValueChangeListener valueChangeListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Reads XML attributes over the field defaults, then builds both paints. Sizes come as plain
     * integers in dp (text sizes in sp) and are converted to px here. The four range values are
     * read as strings and parsed as doubles: an absent or empty one keeps the default, and a
     * non-numeric one throws NumberFormatException. scaleCount and minOffset are not derived here.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        // No attribute overrides this length; only its default is converted.
        indicatorLength = DensityUtils.dip2px(context, indicatorLength);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);

        horizontal = typedArray.getBoolean(R.styleable.RulerView_androiddw_horizontal, horizontal);
        reverse = typedArray.getBoolean(R.styleable.RulerView_androiddw_reverse, reverse);

        startPadding = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_startPadding, startPadding));

        indicatorSize = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_indicatorSize, indicatorSize));

        tickOffset = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_tickOffset, tickOffset));

        tickColor = typedArray.getColor(R.styleable.RulerView_androiddw_tickColor, tickColor);
        selectedColor = typedArray.getColor(R.styleable.RulerView_androiddw_selectedValueColor, selectedColor);
        largeTickLength = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_largeTickLength, largeTickLength));
        middleTickLength = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_middleTickLength, middleTickLength));
        smallTickLength = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_smallTickLength, smallTickLength));
        labelOffset = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_labelOffset, labelOffset));
        textSize = DensityUtils.sp2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_textSize, textSize));
        secondaryTextSize = DensityUtils.sp2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_secondaryTextSize, secondaryTextSize));
        scaleSpacing = DensityUtils.dip2px(context, typedArray.getInteger(R.styleable.RulerView_androiddw_scaleSpacing, scaleSpacing));
        lineWidth = typedArray.getInteger(R.styleable.RulerView_androiddw_lineWidth, lineWidth);

        String min = typedArray.getString(R.styleable.RulerView_androiddw_minValue);
        if (!TextUtils.isEmpty(min)) {
            minValue = Double.parseDouble(min);
        }
        String max = typedArray.getString(R.styleable.RulerView_androiddw_maxValue);
        if (!TextUtils.isEmpty(max)) {
            maxValue = Double.parseDouble(max);
        }
        String cur = typedArray.getString(R.styleable.RulerView_androiddw_currentValue);
        if (!TextUtils.isEmpty(cur)) {
            currentValue = Double.parseDouble(cur);
        }
        String step = typedArray.getString(R.styleable.RulerView_androiddw_valueStep);
        if (!TextUtils.isEmpty(step)) {
            valueStep = Double.parseDouble(step);
        }
        labelInterval = typedArray.getInt(R.styleable.RulerView_androiddw_labelInterval, labelInterval);

        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        typedArray.recycle();

        //文字的画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(tickColor);
        textPaint.setTextSize(textSize);
        // Measured once, for the textSize paint; label placement in onDraw depends on this height.
        textHeight = getTextHeight(textPaint);  //返回文字的高度

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(tickColor);
    }

    /**
     * 返回文字的高度
     * 一个文字高度 ＝ descent(下部空留) - ascent(上部空留)
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Only stores the colour; since no invalidate is requested, it shows from the next onDraw.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * 设置数值范围
     *
     * @param currentValue 当前值
     * @param minValue     最小值
     * @param maxValue     最大值
     * @param step         步长
     */
    public void setRange(double currentValue, double minValue, double maxValue, double step, int labelInterval) {
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        valueStep = step;
        this.labelInterval = labelInterval;

        // The tick count truncates, so maxValue only gets a tick when the range is a whole number
        // of steps: min 0, max 10, step 3 gives (int) 3.33 + 1 = 4 ticks, for 0, 3, 6 and 9.
        scaleCount = (int) ((this.maxValue - this.minValue) / valueStep) + 1;

        // Example: min 1900, max 2018, step 1 gives 119 ticks; with scaleSpacing 24px, minOffset =
        // -118 × 24 = -2832.
        minOffset = -(scaleCount - 1) * scaleSpacing;

        // Puts the tick for currentValue under the centre. Not reversed, 1992 in 1900..2018 with
        // step 1 is tick 92, so offset = (1900 - 1992) / 1 × 24 = -2208. Reversed, tick 0 is 2018,
        // so the same value is tick 26 and offset = -624.
        offset = reverse ? ((currentValue - maxValue) / step * scaleSpacing)
                : ((minValue - currentValue) / step * scaleSpacing);

        invalidate();
        // Also makes the view visible, so a ruler hidden in its layout appears once its range is
        // set.
        setVisibility(VISIBLE);


    }

    public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored so the last real size stays in use; onDraw and onTouchEvent both
        // centre on these fields.
        if (w <= 0 || h <= 0) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当前位置画中间线
        //  (除以2 表示中点位置)
        int startPosition = (horizontal ? viewWidth : viewHeight) / 2;

        float tickLength;
        // Ticks hang from this baseline; the indicator triangle fills the gap between startPadding
        // and here.
        float top = startPadding + tickOffset; //刻度基线位置
        int i = 0;
        while (i < scaleCount) {

            // Example: centre 540, offset -2208 and i 92 give position 540, so tick 92 is under
            // the indicator.
            float position = (float) (startPosition + offset + i * scaleSpacing);

            // Skips ticks outside the view. The -scaleSpacing margin keeps a tick just before the
            // start edge, so its baseline segment still reaches into view.
            if (position < -scaleSpacing || position > (horizontal ? viewWidth : viewHeight)) { //防止画布滑动到不可见区域
                i++;
                continue;
            }

            // Tick kind comes from the index counted from tick 0, not from the value: every tenth
            // tick is large, the remaining fifth ticks are middle.
            if (i % 10 == 0) {//大刻度
                tickLength = largeTickLength;
            } else if (i % 5 == 0) { //中刻度
                tickLength = middleTickLength;
            } else {
                tickLength = smallTickLength;
            }

            //刻度之间的基线
            linePaint.setColor(tickColor);
            linePaint.setStrokeWidth(lineWidth);

            // Each baseline segment runs from one tick to the next, so the last tick gets none.
            if (i < scaleCount - 1) {
                if (horizontal) {
                    canvas.drawLine(position, top, position + scaleSpacing, top, linePaint);
                } else {
                    canvas.drawLine(top, position, top, position + scaleSpacing, linePaint);
                }
            }

            //每一个小刻度的线尺寸
            linePaint.setStrokeWidth(lineWidth / 2);

            if (horizontal) {
                canvas.drawLine(position, top, position, top + tickLength, linePaint);
            } else {
                canvas.drawLine(top, position, top + tickLength, position, linePaint);
            }

            // The label value is computed from the index with the same rule snapToValue uses for
            // currentValue.
            if (i % labelInterval == 0) {
                double value = reverse ? (maxValue - i * valueStep) : (minValue + i * valueStep);
                // Rounded to two decimals to remove floating-point drift before formatting.
                value = roundValue(value);
                String valueString = formatValue(value);
                float textX = position;
                textPaint.setColor(tickColor);
                textPaint.setTextSize(textSize);
                if (horizontal) {
                    // Centres the label under its tick, one text height plus labelOffset beyond
                    // the baseline.
                    canvas.drawText(valueString, textX - textPaint.measureText(valueString) / 2, labelOffset + top + textHeight, textPaint);
                } else {
                    // Vertical labels sit beside the ticks; adding a third of the text height
                    // lowers the baseline so the text lines up roughly with its tick.
                    canvas.drawText(valueString, labelOffset + top, textX + textHeight / 3, textPaint);
                }
            }

            i++;
        }

        //中间的指示箭头
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(selectedColor);
        Path path = new Path();
        if (horizontal) {
            //水平方向   画出箭头的位置
            path.moveTo(startPosition - indicatorSize / 2, startPadding);
            path.lineTo(indicatorSize / 2 + startPosition, startPadding);
            path.lineTo(startPosition, top);
            path.close();
            canvas.drawPath(path, linePaint);

            linePaint.setStrokeWidth(lineWidth);
            // Stem of indicatorLength running from the tip across the ticks.
            canvas.drawLine(startPosition, top, startPosition, top + indicatorLength, linePaint);
        } else {
            //垂直方向
            path.moveTo(startPadding, startPosition - indicatorSize / 2);
            path.lineTo(startPadding, indicatorSize / 2 + startPosition);
            path.lineTo(top, startPosition);
            path.close();
            canvas.drawPath(path, linePaint);

            linePaint.setStrokeWidth(lineWidth);
            canvas.drawLine(top, startPosition, top + indicatorLength, startPosition, linePaint);
        }
    }

    private String formatValue(double value) {
        // Whole values print without a fraction: 1992.0 becomes "1992", while 65.5 stays "65.5".
        double a = value % 1.0;
        if (a == 0.0) {
            int intValue = (int) value;
            String showValue = intValue + "";
            return showValue;
        } else {
            return String.valueOf(value);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only the coordinate along the ruler's axis is used, in view coordinates.
        int position = (int) (horizontal ? event.getX() : event.getY());

        int startPosition = (horizontal ? viewWidth : viewHeight) / 2;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event of every gesture goes into the same tracker, so startFling sees the motion
        // up to the release.
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling, so the finger takes over from where the
                // ruler is.
                scroller.forceFinished(true);
                lastTouchPos = position;
                touchDelta = 0;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from ACTION_DOWN, because
                // lastTouchPos is updated after each handled event.
                touchDelta = (lastTouchPos - position);
                if (touchDelta != 0) {
                    dragged = true;
                }
                onScrollMove();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When the finger never moved (a tap), the distance from the centre is used
                // instead. That brings the touched tick under the indicator. A drag's deltas were
                // already applied by onScrollMove.
                touchDelta = dragged ? 0 : (position - startPosition);
                snapToValue();
                startFling();
                // Returns false after release; the snap and any fling have already been started.
                return false;
        }

        // Stored for the next ACTION_MOVE delta.
        lastTouchPos = position;

        return true;
    }

    /**
     * After computeCurrentVelocity(1000) the velocity is in px per second. The fling starts at 0
     * with no limits; computeScroll turns its positions into deltas, and the ruler's own clamps
     * stop it at the ends. A slower release starts nothing, so the snap done by snapToValue
     * stands.
     */
    private void startFling() {
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = velocityTracker.getXVelocity();
        float yVelocity = velocityTracker.getYVelocity();
        if (horizontal && Math.abs(xVelocity) > minFlingVelocity) {
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else if (!horizontal && Math.abs(yVelocity) > minFlingVelocity) {
            scroller.fling(0, 0, 0, (int) yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }
    }

    /**
     * 滑动停止后，将偏移量对齐到最近的刻度并更新当前值
     */
    private void snapToValue() {
        // Applies the last pending delta, clamped to the same range as onScrollMove.
        offset -= touchDelta;
        if (offset <= minOffset) {
            offset = minOffset;
        } else if (offset >= 0) {
            offset = 0;
        }
        // Reset to 0 so that a following fling, which the Scroller starts at 0, measures its
        // deltas from the same origin.
        lastTouchPos = 0;
        touchDelta = 0;

        // 更新当前的值
        double value = Math.round(Math.abs(offset) / scaleSpacing) * valueStep;
        currentValue = reverse ? (maxValue - value) : (minValue + value);
        currentValue = roundValue(currentValue);
        // Recomputes the offset from the rounded value so the chosen tick sits exactly under the
        // indicator.
        offset = reverse ? ((currentValue - maxValue) / valueStep * scaleSpacing)
                : ((minValue - currentValue) / valueStep * scaleSpacing);
        notifyValueChange();
        postInvalidate();
    }

    /**
     * 手指拖动是计算当前的当前值并更新视图
     */
    private void onScrollMove() {
        // Subtracting the delta moves the ruler with the finger: moving 30px toward smaller
        // coordinates gives a delta of 30 and shifts every tick 30px the same way.
        offset -= touchDelta;
        if (offset <= minOffset) {
            offset = minOffset;
            touchDelta = 0;
            // Reaching either end also stops a fling. Both ends are exact tick offsets, so no
            // later snap is needed.
            scroller.forceFinished(true);
        } else if (offset >= 0) {
            offset = 0;
            touchDelta = 0;
            scroller.forceFinished(true);
        }
        double value = Math.round(Math.abs(offset) / scaleSpacing) * valueStep;
        currentValue = reverse ? (maxValue - value) : (minValue + value);
        currentValue = roundValue(currentValue);
        // Called on every move, so listeners see the value change during drags and flings, not
        // only at the snap.
        notifyValueChange();

        postInvalidate();
    }

    private double roundValue(double value) {
        // BigDecimal rounds half-up at two decimals, e.g. 0.1 × 3 = 0.30000000000000004 becomes
        // 0.3; any digits past the second decimal are lost.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void notifyValueChange() {
        if (valueChangeListener != null) {
            // Listeners receive the formatted text, not the double.
            valueChangeListener.onValueChange(formatValue(currentValue));
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on each frame while the Scroller is active, and each step applies the movement
        // since the previous step.
        if (scroller.computeScrollOffset()) {
            boolean finish = horizontal ? (scroller.getCurrX() == scroller.getFinalX()) : (scroller.getCurrY() == scroller.getFinalY());
            if (finish) {
                // The final position gets a normal snap, which also resets lastTouchPos for the
                // next gesture.
                touchDelta = lastTouchPos - (horizontal ? scroller.getCurrX() : scroller.getCurrY());
                snapToValue();
            } else {
                int position = horizontal ? scroller.getCurrX() : scroller.getCurrY();
                touchDelta = (lastTouchPos - position);
                onScrollMove();
                lastTouchPos = position;
            }
        }
    }

    /**
     * 用于监听滑动后的当前值
     */
    public interface OnValueChangeListener {
        /**
         * Receives the value as formatted text, on each move and at each snap.
         */
        void onValueChange(String value);
    }
}
