/*
 * Draws a small chart of temperature set-points: a title marker, a blue curve through the points,
 * and a dashed purple baseline with four labelled ticks. setTemperatures stores the values and
 * requests a redraw. onDraw scales the values so the highest sits at the top and the lowest 60dp
 * below, then rebuilds the points field. computeControlPoints fills controlPoints from it with two
 * cubic Bézier handles per segment. The horizontal spacing, ticks and labels are laid out for four
 * points.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TemperartureChartView extends View {
    /**
     * Fraction of the horizontal gap to a neighbour at which a control point sits. With points
     * 100px apart, the handle is 25px from its point.
     */
    private static final float TENSION = .25f;
    private static final String COLOR_BLUE = "#95BAFF";
    private static final String COLOR_PURPLE = "#968CAC";
    private static final String TITLE = "空调温度";
    private int viewWidth;
    private int viewHeight;
    private int pointRadius;
    private int textSize;
    private Paint pointPaint;
    private Paint textPaint;
    private Paint dashPaint;
    private int strokeWidth;
    private int[] temperatures; // 各调温点的温度
    private Paint curvePaint;
    /**
     * Exactly four entries; the tick-label loop in onDraw reads indexes 0 to 3.
     */
    private String[] labels = {"调温点1", "调温点2", "调温点3", "调温点4"};
    private List<MyPoint> points = new ArrayList<>();
    /**
     * Holds two handles per segment: one after the first point, two for each inner point, and one
     * before the last. For n points that gives 2(n-1), which the curve loop reads in pairs.
     */
    private List<MyPoint> controlPoints = new ArrayList<>();
    private boolean showTitle = true; // 是否显示标题
    private Context context;
    private int screenWidth;
    private int screenHeight;

    public TemperartureChartView(Context context) {
        this(context, null);
    }

    public TemperartureChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TemperartureChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();

        // Screen size is read once here; onMeasure uses it only when the parent gives no exact
        // size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // 获取屏幕分辨率
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void initPaints() {
        pointRadius = dpToPx(context, 3);
        textSize = spToPx(context, 12);
        strokeWidth = dpToPx(context, 2);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor(COLOR_PURPLE));
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps are each 10px, with a phase of 1.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(Color.parseColor(COLOR_BLUE));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY specs are honoured. AT_MOST and UNSPECIFIED both fall back to the full
        // screen width and 5/8 of the screen height; on a 2400px-tall screen that is 1500px.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = screenWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = screenHeight * 5 / 8;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算图表中点的间距 ，4个点 3个间隔
        float spaceW = (viewWidth - dpToPx(context, 25) * 2) * 1.0f / 3;
        // 画标题的点和文字
        if (showTitle) {
            pointPaint.setColor(Color.parseColor(COLOR_BLUE));
            canvas.drawCircle(dpToPx(context, 8), dpToPx(context, 8), pointRadius, pointPaint);
            textPaint.setColor(Color.parseColor(COLOR_BLUE));
            float textWidth = textPaint.measureText(TITLE);
            // The text is center-aligned, so adding half its width puts its left edge 16dp in,
            // just right of the dot at 8dp.
            canvas.drawText(TITLE, dpToPx(context, 8) + dpToPx(context, 8) + textWidth / 2, dpToPx(context, 12), textPaint);
        }

        // 画温度曲线
        int layerId = canvas.save();
        // 将原点平移到左边日期的位置
        canvas.translate(dpToPx(context, 20), dpToPx(context, 16));
        // With no temperatures set, the curve block is skipped but the baseline and ticks are
        // still drawn.
        if (temperatures != null) {
            // temperatures[0] seeds both max and min, so the array must hold at least one value.
            int maxTemp = temperatures[0];
            int minTemp = temperatures[0];
            for (int i = 0; i < temperatures.length; i++) {
                if (temperatures[i] > maxTemp) {
                    maxTemp = temperatures[i];
                }
                if (temperatures[i] < minTemp) {
                    minTemp = temperatures[i];
                }
            }
            float yStep;
            float startY;
            if (maxTemp - minTemp != 0) {
                // Both operands are ints, so the step is whole pixels. At density 3 (180px) and a
                // 7-degree range, yStep is 25 and the coldest point lands 175px below the hottest.
                yStep = dpToPx(context, 60) / (maxTemp - minTemp); // 60dp为最高最低点的距离
                startY = 0;
            } else { // 最大值和最小值都相等 即都是同一个温度
                // When all values are equal, yStep is 0 and every point sits at 40dp; at density 3
                // that is 90 + 30 = 120px.
                startY = dpToPx(context, 60) / 2 + dpToPx(context, 10);
                yStep = 0;
            }

            if (points != null || points.size() > 0)
                points.clear();
            // 画点 、 文字 和 坐标
            textPaint.setColor(Color.parseColor(COLOR_BLUE));
            pointPaint.setColor(Color.parseColor(COLOR_BLUE));
            for (int i = 0; i < temperatures.length; i++) {
                float x = spaceW * i;
                // A point's y grows with its distance below the maximum. With max 26, a 22-degree
                // point and yStep 25, y is 0 + 4 * 25 = 100px.
                canvas.drawCircle(x, startY + (maxTemp - temperatures[i]) * yStep, pointRadius, pointPaint);
                MyPoint point = new MyPoint(x, startY + (maxTemp - temperatures[i]) * yStep);
                points.add(point);
                // Each label is drawn 14dp below its point.
                canvas.drawText(temperatures[i] + "℃", x, startY + (maxTemp - temperatures[i]) * yStep + dpToPx(context, 14), textPaint);
            }

            // 计算控制点
            computeControlPoints(points);
            // 贝塞尔曲线三次函数
            // B(t) = P0 * (1-t)^3 + 3 * P1 * t * (1-t)^2 + 3 * P2 * t^2 * (1-t) + P3 * t^3, t ∈ [0,1]
            if (points.size() > 1) { // 有两个及以上的点才有曲线
                Path curvePath = new Path();
                curvePath.reset();
                MyPoint startPoint = points.get(0); // 起点
                // The curve stops 4dp short of each point on both sides, so the filled dots stay
                // clear of the stroke.
                float betweenPadding = dpToPx(context, 4); // 保证点和曲线不会有重叠
                float moveYdpi = 0;
                // The 1dp nudge (down at a segment's end, up at the next start) is applied only
                // when values differ; a flat line needs none.
                if (maxTemp - minTemp != 0) { // 如果都是同一个温度的话，则此时不需要上下移1dp
                    moveYdpi = dpToPx(context, 1);
                }
                curvePath.moveTo(startPoint.x + betweenPadding, startPoint.y);
                // Step i uses handles i and i+1 and ends at point i/2 + 1. For four points, i runs
                // 0, 2, 4 and draws three segments.
                for (int i = 0; i < controlPoints.size(); i += 2) { // 每两个控制点确定一个曲线
                    MyPoint ctr1 = controlPoints.get(i); // 第一个控制点
                    MyPoint ctr2 = controlPoints.get(i + 1); // 第二个控制点
                    MyPoint next = points.get(i / 2 + 1); // 该控制点对应的结束点
                    curvePath.cubicTo(ctr1.x, ctr1.y, ctr2.x, ctr2.y, next.x - betweenPadding, next.y + moveYdpi);
                    // The pen lifts and jumps across the dot, so each segment starts as a new
                    // contour.
                    curvePath.moveTo(next.x + betweenPadding, next.y - moveYdpi); // 保证点和曲线不会有重叠
                }
                MyPoint lastPoint = points.get(points.size() - 1); // 终点
                // Moves the path's final point, the moveTo left by the last loop pass, onto the
                // exact last data point.
                curvePath.setLastPoint(lastPoint.x, lastPoint.y);
                canvas.drawPath(curvePath, curvePaint);
            }

        }
        // Restoring drops the curve's 20dp/16dp translation. The baseline translations below are
        // not saved again, so they add up.
        canvas.restoreToCount(layerId);
        // 画虚线 和底部的分割点刻度
        canvas.translate(0, dpToPx(context, 96)); // 移动坐标轴到虚线位置
        Path dashPath = new Path();
        dashPath.moveTo(0, dpToPx(context, 5));
        dashPath.lineTo(viewWidth, dpToPx(context, 5));
        canvas.drawPath(dashPath, dashPaint);

        // The same 20dp x-offset as the curve keeps each tick under its data point.
        canvas.translate(dpToPx(context, 20), 0); // 偏移坐标轴
        pointPaint.setColor(Color.parseColor(COLOR_PURPLE));
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(spaceW * i, dpToPx(context, 5), pointRadius, pointPaint);
        }
        // 画刻度文字
        canvas.translate(0, dpToPx(context, 10)); //偏移坐标轴
        textPaint.setColor(Color.parseColor(COLOR_PURPLE));
        for (int i = 0; i < 4; i++) {
            canvas.drawText(labels[i], spaceW * i, dpToPx(context, 12), textPaint);
        }
    }

    /**
     * 计算曲线控制点
     */
    private void computeControlPoints(List<MyPoint> points) {
        controlPoints.clear();
        // Fewer than two points give no handles, which also leaves the curve loop with nothing to
        // read.
        if (null == points || points.size() == 0 || points.size() == 1) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            MyPoint curPoint = points.get(i);
            if (i == 0) { // 第一个点
                MyPoint nextPoint = points.get(i + 1); // 下一个点
                // End handles keep the point's own y, so the curve leaves the first point and
                // meets the last one horizontally.
                float x = curPoint.x + (nextPoint.x - curPoint.x) * TENSION;
                float y = curPoint.y;
                controlPoints.add(new MyPoint(x, y));
            } else if (i == points.size() - 1) { // 最后一个点
                MyPoint lastPoint = points.get(i - 1); // 上一个点
                float x = curPoint.x - (curPoint.x - lastPoint.x) * TENSION;
                float y = curPoint.y;
                controlPoints.add(new MyPoint(x, y));
            } else {
                // 1. 计算两条必经切线的斜率K1、K2
                // 2. 通过切点坐标求直线方程的常数项
                // 3. 利用定比分点求控制点
                MyPoint nextPoint = points.get(i + 1); // 下一个点
                MyPoint lastPoint = points.get(i - 1); // 上一个点
                // The handles of an inner point lie on a line through it, parallel to the chord
                // between its neighbours, so the curve keeps its direction through the point. For
                // neighbours (0,0) and (200,100) and a current point (100,20): k = 0.5 and b =
                // -30, giving handles (75, 7.5) and (125, 32.5).
                float k = (nextPoint.y - lastPoint.y) / (nextPoint.x - lastPoint.x);// y2-y0 / x2-x0
                float b = curPoint.y - k * curPoint.x; // （x1,y1）时的b
                // 两个控制点在一条线上
                float x = curPoint.x - (curPoint.x - lastPoint.x) * TENSION;
                float y = k * x + b;
                controlPoints.add(new MyPoint(x, y));

                x = curPoint.x + (nextPoint.x - curPoint.x) * TENSION;
                y = k * x + b;
                controlPoints.add(new MyPoint(x, y));
            }
        }
    }

    /**
     * Only requests a redraw; the measured size does not change, since it depends on the layout
     * spec alone.
     */
    public void setTemperatures(int[] temperatures, boolean showTitle) {
        this.temperatures = temperatures;
        this.showTitle = showTitle;
        invalidate();
    }


    class MyPoint {
        public float x;
        public float y;

        public MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 3dp at density 2.625 is
     * 7.875, which becomes 8px.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding as dpToPx, but uses scaledDensity, so the result follows the user's font size
     * setting.
     */
    public int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
