/*
 * Draws a temperature chart. Axis labels from axisTemperatures run down the left with dashed grid
 * lines, time ticks from timestamps run along the bottom, measured temperatures appear as dots
 * joined by cubic Bézier segments, and regulation events appear as blue squares. setChartData
 * stores the inputs and invalidates. onDraw recomputes all geometry on every pass, then refills
 * curvePoints, controlPoints and rectPoints. A tap toggles selection of the square under it, and a
 * selected square gets a callout with its value. Selection survives a redraw by list position, and
 * new data clears it.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AirChartView extends android.view.View {

    private static final String TAG = "AirChartView";
    /**
     * Fraction of the horizontal distance to a neighbouring point at which a Bézier control point
     * is placed.
     */
    private static final float CONTROL_RATIO = 0.25f;
    private static final String LINE_COLOR = "#95BAFF";
    private static final String ACCENT_COLOR = "#968CAC";
    private static final String UNIT_LABEL = "（℃）";

    /**
     * chart显示属性
     */
    private List<Long> timestamps;
    /**
     * Each label is drawn on row i, counted from the top, while dots are placed using only the
     * minimum and maximum. Labels line up with the plotted values only when the array is evenly
     * spaced and descending, with five entries filling the four rows down to the baseline.
     */
    private int[] axisTemperatures;
    private List<LivingRoomTemperatureRegulation> regulations;
    private List<LivingRoomTemperature> temperatures;

    /**
     * Only the first entry is read, and only to measure the height of a tick label.
     */
    private String[] timeLabels = {"08:00", "10:00", "12:00", "14:00", "16:00", "18:00"};
    private int[] gridScaleValues = {32, 28, 24, 20, 16};
    private int[] temperatureSampleA = {27, 30, 19, 25, 29, 24};
    private int[] temperatureSampleB = {25, 26, 22, 28, 30, 17};

    /**
     * 画笔
     */
    private Paint pointPaint; // 点
    private Paint textPaint; // 文字
    private Paint gridPaint; // 网格
    private Paint curvePaint; // 线
    private Paint rectPaint; // 方块
    private Paint labelPaint; // 方块上的文字

    /**
     * 宽度和高度
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * dp
     */
    private int pointRadius;
    private int textSize;
    private int lineStrokeWidth;

    /**
     * 要画的点 控制点
     */
    private List<MyPoint> curvePoints = new ArrayList<>(); // 要画的点
    private List<MyPoint> controlPoints = new ArrayList<>(); // 控制点

    /**
     * 要画的方块
     */
    private List<RectFPoint> rectPoints = new ArrayList<>();

    /**
     * 屏幕宽度和高度
     */
    private int screenWidth;
    private int screenHeight;

    private Context context;

    public AirChartView(Context context) {
        this(context, null);
    }

    public AirChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AirChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Screen size is the fallback size when the parent does not give an exact measure.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // 初始化画笔
        initPaints();
    }

    private void initPaints(){
        pointRadius = dp2px(context, 3);
        textSize = sp2px(context, 12);
        lineStrokeWidth = dp2px(context, 1);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#6B6A6A"));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint();
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(Color.parseColor("#ffffff"));
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#F1F1F1"));
        gridPaint.setStrokeWidth(lineStrokeWidth);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px on and 10 px off, with phase 1.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(Color.parseColor(LINE_COLOR));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dp2px(context, 2));

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(Color.parseColor("#3888FF"));

    }

    /**
     * Clearing rectPoints drops any selected square, because onDraw then finds no selected index
     * to restore.
     */
    public void setChartData( List<Long> timestamps, int[] axisTemperatures, List<LivingRoomTemperatureRegulation> regulations, List<LivingRoomTemperature> temperatures){
        this.timestamps = timestamps;
        this.axisTemperatures = axisTemperatures;
        this.regulations = regulations;
        this.temperatures = temperatures;
        rectPoints.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY uses the given size. AT_MOST and UNSPECIFIED fall back to the screen width
        // and 5/8 of the screen height, so a 1920 px tall screen gives 1200 px.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = screenWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = screenHeight * 5 / 8; // 默认高度为 5/8 屏幕高度
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both time ticks and axis labels are present; the unit label is
        // skipped too.
        if(timestamps == null || timestamps.size() == 0) return;
        if(axisTemperatures == null || axisTemperatures.length == 0) return;

        // 画温度单位
        textPaint.setColor(Color.parseColor("#FF6B6A6A"));
        textPaint.setTextSize(sp2px(context, 12));
        // Centering at half the label's width and height puts the unit label in the top-left
        // corner.
        drawCenteredText(canvas, measureTextWidth(textPaint, UNIT_LABEL) / 2,
                measureTextHeight(textPaint, UNIT_LABEL) / 2, UNIT_LABEL, textPaint);

        // 画box内部
        // 1、画网格
        // 左右保留宽度
        int yTextMarginRight = dp2px(context, 4);
        int topReserved = dp2px(context, 6); // 顶部留出给温度的单位
        int bottomReserved = dp2px(context, 4); // 底部留白
        // Reserves the width of a two-digit label, measured as "36", plus a 4dp gap for the left
        // axis labels.
        int leftMargin = measureTextWidth(textPaint, "36") + yTextMarginRight;
        int rightMargin = measureTextWidth(textPaint, "36");
        // Offset of the first grid row from the top: the unit label height plus 6dp.
        int tempDuration = measureTextHeight(textPaint, UNIT_LABEL) + topReserved;
        int bottomMargin = measureTextHeight(textPaint, timeLabels[0]) + bottomReserved;

        // 网格
        int divide = 4;
        int chartWidth = measuredWidth - rightMargin;
        int divideHeight = measuredHeight - tempDuration - bottomMargin;
        // The integer division happens before the float conversion, so 403 / 4 gives a row spacing
        // of 100.
        float dh = divideHeight / divide; // 每一行的间隔

        gridPaint.setColor(Color.parseColor("#F1F1F1"));
        lineStrokeWidth = dp2px(context, 1);
        gridPaint.setStrokeWidth(lineStrokeWidth);
        int notExtraGap = dp2px(context, 20);
        // plotWidth is the pixel span that both the tick spacing and the 10-hour data mapping use.
        int plotWidth = chartWidth - notExtraGap * 2;
        // Integer division again. With a single timestamp the spacing is 0, and with none the
        // method has already returned.
        float dw = timestamps.size() > 1 ? plotWidth / (timestamps.size() - 1) : 0; // 每一列的间隔
        int startGap = dp2px(context, 16); // 第一个数据点距温度刻度的距离

        Path path;
        for (int i = 0; i < axisTemperatures.length; i++) { // 画左侧的温度刻度
            float middleY = i * dh + tempDuration;
            int leftMiddleX = measureTextWidth(textPaint, String.valueOf(axisTemperatures[i])) / 2;
            drawCenteredText(canvas, leftMiddleX, middleY, String.valueOf(axisTemperatures[i]), textPaint);

            // 画网格
            path = new Path();
            path.moveTo(leftMargin + dp2px(context, 2), middleY);
            path.lineTo(measuredWidth - dp2px(context, 2), middleY);
            // The last row is drawn in a darker colour at 2dp as the baseline, still dashed. The
            // colour and width are reset near the top of the next onDraw.
            if(i == axisTemperatures.length - 1){
                gridPaint.setColor(Color.parseColor("#C6C6C6"));
                lineStrokeWidth = dp2px(context, 2);
                gridPaint.setStrokeWidth(lineStrokeWidth);
            }
            canvas.drawPath(path, gridPaint);
        }

        // 画数据点和底部的时间tick
        pointPaint.setColor(Color.parseColor("#C6C6C6"));

        // Tick dots sit on the row at 4 * dh whatever the label count, and each tick's time text
        // is centred below it after a 4dp gap.
        for (int i = 0; i < timestamps.size(); i++) {
            float middleX = startGap + leftMargin;
            float middleY = tempDuration + 4 * dh;

            float middleXForTime = startGap + leftMargin;
            float middleYForTime = tempDuration + 4 * dh + dp2px(context, 4) + measureTextHeight(textPaint, timeLabels[0]) / 2;

            canvas.drawCircle(middleX + i * dw, middleY, pointRadius, pointPaint);
            drawCenteredText(canvas, (middleXForTime + i * dw), middleYForTime,
                    TimeUtil.formatMillisOrDefault(timestamps.get(i), "HH:mm"), textPaint);
        }

        // 画连线
        // 计算出最高和最低的气温
        int maxTemperature = axisTemperatures[0];
        int minTemperature = axisTemperatures[0];
        for (int i = 0; i < axisTemperatures.length; i++) {
            if (axisTemperatures[i] > maxTemperature) {
                maxTemperature = axisTemperatures[i];
            }
            if (axisTemperatures[i] < minTemperature) {
                minTemperature = axisTemperatures[i];
            }
        }
        int temperatureDiff = maxTemperature - minTemperature;

        if (temperatures != null && temperatures.size() > 0) {
            // 线 （贝塞尔曲线）
            // 更新要画的点列表
            if(curvePoints == null || curvePoints.size() > 0){
                curvePoints.clear();
            }

            pointPaint.setColor(Color.parseColor(LINE_COLOR));
            MyPoint p;
            float startMagin;
            for (int i = 0; i < temperatures.size(); i++) {
                LivingRoomTemperature lr = temperatures.get(i);
                // 时间戳为毫秒，横轴总跨度为10小时
                float ratio = (lr.getDataTime() - timestamps.get(0)) / 3.6E07F;
                float middleX = startGap + leftMargin + ratio * plotWidth;
                float ratioY = Math.abs(lr.getTemperature() - minTemperature) / temperatureDiff;
                // Flips the fraction because y grows downward: the minimum maps to the baseline at
                // 4 * dh and the maximum to the top row.
                float middleY = divide * dh - ratioY * divide * dh + tempDuration;
                canvas.drawCircle(middleX, middleY, pointRadius, pointPaint);
                p = new MyPoint(middleX, middleY);
                curvePoints.add(p);
            }

            // 计算控制点
            computeControlPoints(curvePoints);
            // 画线
            path = new Path();
            path.reset();
            // 初始位置
            MyPoint start = curvePoints.get(0);
            startMagin = dp2px(context, 4);
            // Each segment starts 4dp right of a dot and ends 4dp left of the next, so the line
            // stops short of every dot. When the range is non-zero, segment ends also shift 1dp
            // down and starts shift 1dp up.
            float space = (temperatureDiff == 0 ? 0 : dp2px(context, 1));
            path.moveTo(start.x + startMagin, start.y);
            // Pair k uses controlPoints 2k and 2k+1 and ends at curvePoints k+1. With a single
            // reading there are no control points, so no segment is drawn.
            for(int forHeight = 0; forHeight < controlPoints.size() - 1; forHeight = forHeight+2){
                MyPoint rp1 = controlPoints.get(forHeight);
                MyPoint rp2 = controlPoints.get(forHeight+1);
                MyPoint rp = curvePoints.get(forHeight / 2 + 1);
                path.cubicTo(rp1.x, rp1.y, rp2.x, rp2.y, rp.x - startMagin, rp.y + space);
                path.moveTo(rp.x + startMagin, rp.y - space);
            }

            // 终点
            MyPoint end = curvePoints.get(curvePoints.size() - 1);
            // Replaces the final moveTo target with the exact last dot; a contour that only moves
            // draws nothing.
            path.setLastPoint(end.x, end.y);
            canvas.drawPath(path, curvePaint);
        }

        if (regulations != null && regulations.size() > 0) {
            // 画方块
            // 更新要画的点列表
            int selectedIndex = -1;
            for(int i = 0; i < rectPoints.size(); i++){
                if(rectPoints.get(i) != null && rectPoints.get(i).selected){
                    selectedIndex = i;
                }
            }
            rectPoints.clear();
            for(int i = 0; i < regulations.size(); i++){
                LivingRoomTemperatureRegulation regulation = regulations.get(i);
                // Only regulations at or before the last tick are kept. The saved index refers to
                // a position among kept squares, which is why it is bounds-checked below.
                if(timestamps.get(timestamps.size() - 1) - regulation.getExecuteTime() >= 0){
                    float ratio = (regulation.getExecuteTime() - timestamps.get(0)) / 3.6E07F;
                    float middleX = startGap + leftMargin + ratio * plotWidth;
                    // The temperature text is parsed with Float.parseFloat, which throws
                    // NumberFormatException on non-numeric text. With labels 32 to 16, a value of
                    // "24" gives ratioY 0.5, so the square sits on the middle row at tempDuration
                    // + 2 * dh.
                    float ratioY = Math.abs(Float.parseFloat(regulation.getTemperature()) - minTemperature) / temperatureDiff;
                    float middleY = divide * dh - ratioY * divide * dh + tempDuration;
                    // The square is 8dp wide and 12dp tall, centred on the mapped point.
                    RectFPoint rp = new RectFPoint(
                            middleX - dp2px(context, 4),
                            middleY - dp2px(context, 6),
                            middleX + dp2px(context, 4),
                            middleY + dp2px(context, 6),
                            Float.parseFloat(regulation.getTemperature()));
                    rectPoints.add(rp);
                }
            }
            if(selectedIndex >= 0 && selectedIndex < rectPoints.size()){
                rectPoints.get(selectedIndex).selected = true;
            }

            for(int i = 0; i < rectPoints.size(); i++){
                RectFPoint rp = rectPoints.get(i);
                if(rp != null){
                    canvas.drawRect(new RectF(rp.left, rp.top, rp.right, rp.bottom), rectPaint);
                    if(rp.selected){
                        float width = rp.right - rp.left;
                        // The triangle height is width × cos 30°, about 0.866 × width. Its apex
                        // touches the square's top centre and its base lies above.
                        float height = (float) (width * Math.cos(30 * Math.PI / 180)); // 倒三角形的高度
                        path = new Path();
                        path.moveTo(rp.left + width / 2, rp.top);
                        path.lineTo(rp.left, rp.top - height);
                        path.lineTo(rp.right, rp.top - height);
                        path.close();
                        canvas.drawPath(path, rectPaint);

                        // The rounded bubble sits on the triangle's base. It is 6dp wider on each
                        // side and runs from 13dp above the base to 1dp below it, overlapping the
                        // base, with a 5 px corner radius.
                        float rrLeft = rp.left - dp2px(context, 6);
                        float rrTop = rp.top - height - dp2px(context, 13);
                        float rrRight = rp.right + dp2px(context, 6);
                        float rrBottom = rp.top - height + dp2px(context, 1);
                        canvas.drawRoundRect(rrLeft, rrTop, rrRight, rrBottom, 5, 5, rectPaint);

                        float textRealHeight = measureTextHeight(labelPaint, "" + rp.value);
                        float textYOffset = textRealHeight;
                        // The shown value is cast to int, so 24.7 displays as 24. The text is
                        // centred horizontally on the square and placed from the bubble's top
                        // edge.
                        drawCenteredText(canvas, rp.left + width / 2, rrTop + textYOffset - dp2px(context, 2), String.valueOf((int)rp.value), labelPaint);
                    }
                }
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 2.75 gives 8.25
        // + 0.5, which becomes 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale, so text sizes follow the system font
        // setting.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 测量文字宽度
     */
    private int measureTextWidth(Paint paint, String s) {
        return (int) paint.measureText(s);
    }

    /**
     * 测量文字高度
     */
    private int measureTextHeight(Paint paint, String s) {
        // These are tight glyph bounds, so the height depends on the characters measured, not only
        // on the font size.
        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), bounds);
        return bounds.height();
    }

    /**
     * 居中显示
     */
    private void drawCenteredText(Canvas c, float centerX, float centerY, String text, Paint paint) {
        float width = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Shifting the baseline by half the font box height minus its bottom puts the box's
        // vertical middle at centerY. Horizontal centring relies on the paint's CENTER alignment,
        // which both text paints set.
        c.drawText(text, centerX, centerY + (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom, paint);
    }

    /**
     * 计算贝赛尔曲线的控制点
     */
    private void computeControlPoints(List<MyPoint> points) {
        // End points get horizontal control points at their own y. A middle point gets both
        // control points on a line through it whose slope matches the chord between its
        // neighbours, so adjacent segments meet smoothly. For (0,100), (100,50), (200,0): k = -0.5
        // and diff = 100, giving controls at (75, 62.5) and (125, 37.5).
        final float c = CONTROL_RATIO;
        controlPoints.clear(); // 清空控制点表
        // With fewer than two points the list stays empty and onDraw draws no segments.
        if (points == null || points.size() < 2) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            MyPoint current = points.get(i);
            if (i == 0) { // 首部
                // 一个控制点
                MyPoint next = points.get(i + 1);
                float secondControl_XValue = current.x + (next.x - current.x) * c;
                float secondControl_YValue = current.y;
                controlPoints.add(new MyPoint(secondControl_XValue, secondControl_YValue));
            } else if (i == points.size() - 1) { // 尾部
                MyPoint previous = points.get(i - 1);
                float firstControl_XValue = current.x - (current.x - previous.x) * c;
                float firstControl_YValue = current.y;
                controlPoints.add(new MyPoint(firstControl_XValue, firstControl_YValue));
            } else { // 中间点（两个控制点）
                MyPoint next = points.get(i + 1);
                MyPoint previous = points.get(i - 1);
                float k = (next.y - previous.y) / (next.x - previous.x);
                float diff = current.y - k * current.x;
                // first control
                float firstControl_XValue = current.x - (current.x - previous.x) * c;
                float firstControl_YValue = k * firstControl_XValue + diff;
                controlPoints.add(new MyPoint(firstControl_XValue, firstControl_YValue));
                // second control
                float secondControl_XValue = current.x + (next.x - current.x) * c;
                float secondControl_YValue = k * secondControl_XValue + diff;
                controlPoints.add(new MyPoint(secondControl_XValue, secondControl_YValue));
            }
        }
    }

    /**
     * 自定义触摸事件方块显隐藏
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN changes selection; the redraw then restores it into the rebuilt
        // squares.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            toggleRectAt(event.getX(), event.getY());
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each hit box is padded by 4dp on every side. The first square hit toggles its flag and all
     * others are deselected, so tapping a selected square hides its callout and tapping empty
     * space deselects everything.
     */
    private void toggleRectAt(float ex, float ey){

        int tIndex = -1;
        for(int i = 0; i < rectPoints.size(); i++){
            RectFPoint rp = rectPoints.get(i);
            if(rp != null){
                if(ex > rp.left - dp2px(context, 4) && ex < rp.right + dp2px(context, 4) && ey > rp.top - dp2px(context, 4) && ey < rp.bottom + dp2px(context, 4)){
                    tIndex = i;
                    rp.selected = !rp.selected;
                    break;
                }
            }
        }

        for (int i = 0; i < rectPoints.size(); i++){
            if(i != tIndex && rectPoints.get(i) != null){
                rectPoints.get(i).selected = false;
            }
        }
    }

    /**
     * Square bounds in view pixels, plus the parsed regulation temperature and whether its callout
     * is shown; onDraw and toggleRectAt use the fields directly.
     */
    class RectFPoint {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public float value;
        public boolean selected;

        public RectFPoint(float left, float top, float right, float bottom, float value) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.value = value;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * A pixel position on the chart, used for data dots and Bézier control points.
     */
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
}
