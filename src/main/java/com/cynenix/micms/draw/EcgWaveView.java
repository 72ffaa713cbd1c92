/*
 * Displays a horizontally scrollable window onto a stored array of ECG samples, drawn over a grid.
 * initComponents needs bgRect, which comes from the Rect constructor or setBgRect, and builds the
 * WaveBody, layout and PictureImpl. createBitmaps must follow before any drawing, since the grid
 * and wave canvases are made there. setData or appendData store samples, fillWaveBody copies one
 * screen's slice starting at startTime into the WaveBody, and redrawGrid paints that slice into
 * the wave bitmap. onDraw stacks the grid bitmap and the vertically shifted wave bitmap; a drag
 * runs setStartPoint, then onDragMove per move, then commitOffset.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.WindowUtil;

import java.util.Arrays;

public class EcgWaveView extends View {

    // 大网格的边长（像素）
    private float pixelsPerSecond;

    // 一屏的大网格数
    private float secondsOnScreen = 20f;
    float[] scaleLevels = {5f, 10f, 20f};
    // 一屏的点数
    private int pointsOfEachScreen;

    /**
     * Seconds from the first sample to the left edge of the visible slice; fillWaveBody turns it
     * into a sample index by multiplying by sampleRate.
     */
    private float startTime = 0f;
    /**
     * startTime captured at touch down, so each onDragMove offset is measured from it instead of
     * adding up across moves.
     */
    private float downStartTime = 0f;
    private Point movePoint, downPoint;

    // view的宽度
    public int viewWidth;
    private Rect waveRect;

    private float startX;
    private int startY;

    /**
     * moveX and moveY are the current drag's pixel deltas from downPoint; commitOffset folds them
     * into totalOffsetX and totalOffsetY and zeroes them.
     */
    private int moveX;
    private int moveY;
    private int totalOffsetX;
    private int totalOffsetY;

    private WaveBody waveBody;
    // 波形数据长度
    private int waveLength;

    private IPicture picture = null;
    private Bitmap gridBitmap;
    private Canvas gridCanvas;
    private Bitmap waveBitmap;
    private Canvas waveCanvas;
    private WindowUtil windowUtil;

    private float zoom = 1f;

    private short[] waveData = null;

    /**
     * 采样率
     */
    private int sampleRate = 128;

    private Rect bgRect;

    public EcgWaveView(Context context, Rect rect) {
        super(context);
        this.bgRect = rect;
    }

    public void setBgRect(Rect rect) {
        this.bgRect = rect;
    }

    public EcgWaveView(Context context) {
        super(context);
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: viewWidth is read by computePoints inside initLayout, so it is set first, and
     * initLayout creates picture, which applyColors writes to.
     */
    public void initComponents() {
        this.windowUtil = new WindowUtil(getContext());
        this.waveBody = new WaveBody();
        this.gridMatrix = new Matrix();
        this.waveMatrix = new Matrix();
        this.viewWidth = bgRect.width();
        this.initLayout();
        this.applyColors();
    }

    /**
     * Returns to 20 big grid units across the width and rebuilds WaveBody and PictureImpl from
     * scratch, so the new WaveBody holds no sample slice until setData or setStartTime refills it;
     * the bitmaps are kept.
     */
    public void resetScale() {
        this.secondsOnScreen = 20;
        this.initComponents();
    }

    /**
     * Sized from waveRect, so initComponents must have run. Old bitmaps are recycled first, and
     * both canvases are replaced in the same call.
     */
    public void createBitmaps() {
        if (gridBitmap != null) {
            gridBitmap.recycle();
            gridBitmap = null;
        }

        if (waveBitmap != null) {
            waveBitmap.recycle();
            waveBitmap = null;
        }

        this.gridBitmap = Bitmap.createBitmap(waveRect.width(),
                waveRect.height(), Bitmap.Config.ARGB_4444);

        this.waveBitmap = Bitmap.createBitmap(waveRect.width(),
                waveRect.height(), Bitmap.Config.ARGB_4444);

        this.gridCanvas = new Canvas(gridBitmap);
        this.waveCanvas = new Canvas(waveBitmap);
    }

    private void applyColors() {
        picture.colorWave = this.getContext().getResources().getColor(R.color.wave_color);
        picture.colorGrid = this.getContext().getResources().getColor(R.color.wave_biggrid);
        picture.colorLeadName = this.getContext().getResources().getColor(R.color.wave_lead_name);
        picture.colorBigGrid = this.getContext().getResources().getColor(R.color.wave_biggrid);
        picture.colorBackground = Color.BLACK;
        picture.colorText = Color.WHITE;
    }

    /**
     * Touches only the wave layer: the bitmap is cleared to transparent and the current WaveBody
     * slice is drawn onto it, while the grid bitmap stays as it is.
     */
    public void redrawGrid() {

        this.waveBitmap.eraseColor(Color.TRANSPARENT);// 清理波形
        this.waveCanvas.drawColor(Color.TRANSPARENT);

        picture.drawWave(this.waveCanvas, picture.colorWave);

    }

    /**
     * data must be non-null. The slice refill uses the current startTime, which fillWaveBody
     * clamps at sample 0.
     */
    public void setData(short[] data) {
        this.waveData = data;
        this.waveLength = this.waveData.length;

        waveBody.setPointCount(waveLength);
        fillWaveBody(waveBody, startTime);
    }

    /**
     * Concatenates with the old samples first: 1000 stored plus 128 new gives 1128. With update
     * false only waveData and waveLength change, and the visible slice stays until a later
     * setStartTime or setData.
     */
    public void appendData(short[] data, boolean update) {
        if (this.waveData != null)
        {
            int length = this.waveData.length;
            int i = data.length;
            short[] merged = Arrays.copyOf(this.waveData, length + i);
            System.arraycopy(data, 0, merged, length, i);
            this.waveData = merged;
        } else {
            this.waveData = data;
        }
        waveLength = waveData.length;
        if (update) {
            fillWaveBody(waveBody, startTime);
        }
    }

    /**
     * Clears the grid bitmap with CLEAR mode first, unlike drawGrid, which paints over whatever
     * the bitmap already holds.
     */
    public void drawGridAndText() {
        gridCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        picture.drawGrid(gridCanvas, picture.colorGrid);

        // 网格外边框（绘制的rect宽度比可绘制面积小1px）
        picture.drawBorder(gridCanvas, picture.colorGrid);

        // 绘制校正电压
        picture.drawCalibration(gridCanvas, picture.colorWave, waveBody.getGain());

        // 绘制标签
        String label = getContext().getString(R.string.surface_view_speed)
                + (int) waveBody.getSpeed()
                + getContext().getString(R.string.surface_view_speed_unit)
                + getContext().getString(R.string.surface_view_gain)
                + (int) waveBody.getGain()
                + getContext().getString(R.string.surface_view_gain_unit);
        picture.drawLabel(gridCanvas, label, windowUtil.getDensity());
    }

    public void drawGrid() {
        picture.drawGrid(gridCanvas, picture.colorGrid);
        // 网格外边框（绘制的rect宽度比可绘制面积小1px）
        picture.drawBorder(gridCanvas, picture.colorGrid);

        // 绘制校正电压
        picture.drawCalibration(gridCanvas, picture.colorWave, waveBody.getGain());
    }

    /**
     * Must be called on touch down before onDragMove, which reads downPoint.
     */
    public void setStartPoint(Point startPoint) {
        this.downPoint = startPoint;
        this.downStartTime = this.startTime;
    }

    private Matrix gridMatrix, waveMatrix;

    /**
     * Horizontal scrolling is done by re-slicing the data, not by shifting a bitmap; only the
     * vertical drag offset is applied, as a translation of the wave bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (gridBitmap != null) {

                gridMatrix.reset();
                canvas.drawBitmap(gridBitmap, gridMatrix, picture.paint);
            }

            if (waveBitmap != null) {

                waveMatrix.reset();
                // 滚屏位移
                waveMatrix.postTranslate(0, totalOffsetY + moveY);
                canvas.drawBitmap(waveBitmap, waveMatrix, picture.paint);
            }
        }
    }

    /**
     * 初始化波形部分的布局信息
     */
    private void initLayout() {

        // Example: a 1000 px wide rect with 20 units on screen gives 50 px per big grid unit,
        // passed to WaveBody as its scale.
        pixelsPerSecond = this.bgRect.width() / secondsOnScreen;

        waveBody.setScale(pixelsPerSecond);

        // waveRect is a separate copy of bgRect, so later changes to bgRect's fields do not move
        // it.
        waveRect = new Rect(this.bgRect.left, this.bgRect.top, this.bgRect.right, this.bgRect.bottom);
        waveBody.setRect(waveRect);
        waveBody.setSampleRate(sampleRate);
        waveBody.setSpeed(25);
        waveBody.setGain(10);

        // Leaves one grid unit at the left for the calibration pulse, which is three segments of
        // scale/3 starting at the rect left.
        startX = waveRect.left + pixelsPerSecond;
        // Baseline at the vertical middle; samples are drawn above and below it.
        startY = waveRect.top + waveRect.height() / 2;

        waveBody.setStartX(startX);
        waveBody.setStartY(startY);

        // Built after scale, speed, gain and sample rate are set, because the IPicture constructor
        // computes xScale and yScale from the WaveBody.
        this.picture = new PictureImpl(this.getContext(), this.waveBody);

        this.computePoints();
    }

    private void fillWaveBody(WaveBody waveBody, float startTimes) {
        // startTimes is in seconds; at 128 samples per second, 1.5 s gives start index 192.
        int startPoint = (int) (startTimes * sampleRate);

        if (startPoint < 0) {
            startPoint = 0;
        }

        // Both clamps overwrite the field pointsOfEachScreen, so the shortened count persists for
        // setStartTime and updateTimeView until computePoints runs again. Example: 600 samples,
        // start 192 and 486 per screen give 408.
        if (pointsOfEachScreen > waveLength) {
            pointsOfEachScreen = waveLength;
        }

        if (pointsOfEachScreen + startPoint > waveLength) {
            pointsOfEachScreen = Math.max(0, waveLength - startPoint);
        }

        // WaveBody gets a fresh array on each call.
        short[] data = new short[pointsOfEachScreen];

        for (int i = 0; i < pointsOfEachScreen; i++) {
            data[i] = this.waveData[startPoint + i];
        }

        waveBody.setData(data);
    }

    /**
     * zoomRatio multiplies pixelsPerSecond, but a zoom in is ignored once it is above 90 and a
     * zoom out once it is at or below 25. The check uses the value before scaling, so one step can
     * pass those bounds. Example: 50 px times 1.2 gives 60, 1000 / 60 = 16.67 s on screen, yScale
     * 25 * 60 / 640 = 2.34, and 401 points per screen.
     */
    public void zoom(float zoomRatio, TimeTextView timeTextView) {
        zoom = zoomRatio;
        if (this.zoom > 1 && pixelsPerSecond - 90.0f > 0.0001f) {
            this.zoom = 1;
        } else if (zoom < 1 && pixelsPerSecond - 25.0f < 0.0001f) {
            this.zoom = 1;
        }

        this.pixelsPerSecond *= this.zoom;

        if (startTime < 0) {
            startTime = 0;
        }

        secondsOnScreen = viewWidth / pixelsPerSecond;

        this.waveBody.setScale(pixelsPerSecond);

        startX = waveRect.left + pixelsPerSecond;
        this.waveBody.setStartX(startX);
        // Rescales amplitude and per-sample spacing from the new WaveBody scale; computePoints
        // reads the new spacing, so this must come before it.
        this.picture.updateXScale(this.waveBody.getGain());
        this.picture.updateYScale(this.waveBody.getSpeed());

        computePoints();

        setStartTime(startTime);
        updateTimeView(timeTextView);
        drawGridAndText();
    }

    public void onDragMove(Point point, TimeTextView timeTextView) {
        this.movePoint = point;
        moveX = (this.movePoint.x - this.downPoint.x);
        moveY = (this.movePoint.y - this.downPoint.y);

        // Converts drag pixels to samples by dividing by the per-sample spacing, then to seconds.
        // Example: moveX -100 with spacing 1.953 gives 51 samples, 0.398 s. Dragging left moves
        // the window later in time, dragging right moves it earlier.
        int offset = (int) (Math.abs(moveX) / picture.yScale);
        float offsetInTime = (float) offset / sampleRate;

        setStartTime(moveX < 0 ? downStartTime + offsetInTime
                : downStartTime - offsetInTime);

        updateTimeView(timeTextView);
    }

    /**
     * 绘制时间文字
     */
    public void updateTimeView(TimeTextView timeTextView) {

        if (startTime < 0) {
            startTime = 0;
        }

        // End time is the start plus one screen of samples in seconds, capped at the total length:
        // start 2 s with 486 points at 128 Hz gives 5.797 s.
        float endTimes = startTime + (float) pointsOfEachScreen / sampleRate;

        if (endTimes > (float) waveLength / sampleRate) {
            endTimes = (float) waveLength / sampleRate;
        }

        timeTextView.setTimes((int) startX, startTime, viewWidth, endTimes);

    }

    /**
     * 计算开始绘制的时间点及纵向滚屏
     */
    public void setStartTime(float startTime) {
        // diff is the last start index that still fills a full screen. Example: 1280 samples with
        // 486 per screen gives 794, so start times past 794 / 128 = 6.203 s snap back to it. With
        // fewer samples than a screen, the start is forced to 0.
        int diff = waveData.length - pointsOfEachScreen;
        if (diff < 0) {// 数据集少于一屏展示的数据集
            startTime = 0;
            moveX = 0;
        } else {
            if (sampleRate * startTime > diff) {// 向左拖拽到末尾
                startTime = (float) diff / sampleRate;
                moveX = 0;
            }
        }

        // 纵向滚动范围
        int rectHeight = this.waveBody.getRect().height() / 2;

        // Vertical scroll is allowed up to half the rect height either way; beyond that the
        // current drag's vertical delta is dropped and totalOffsetY stays as it was.
        if (Math.abs(moveY + totalOffsetY) > rectHeight) {// 超出纵向滚动范围
            moveY = 0;
        }

        // A negative start is stored as given; fillWaveBody reads from sample 0 and updateTimeView
        // raises it to 0.
        this.startTime = startTime;
        fillWaveBody(waveBody, startTime);

        this.redrawGrid();
    }

    /**
     * 完成滚屏
     */
    public void commitOffset() {
        totalOffsetX += moveX;
        totalOffsetY += moveY;

        moveX = 0;
        moveY = 0;
    }

    private void computePoints() {

        // Points that fit after the one grid unit reserved for the calibration pulse, at yScale
        // pixels per sample: (1000 - 50) / 1.953 = 486.
        pointsOfEachScreen = (int) ((viewWidth - pixelsPerSecond) / this.picture.yScale);
    }

    public int getPointsOfEachScreen() {
        return pointsOfEachScreen;
    }

    public WaveBody getmWaveBody() {
        return waveBody;
    }

    public float getmStartTime() {
        return startTime;
    }

    public int getmWaveLen() {
        return waveLength;
    }
}
