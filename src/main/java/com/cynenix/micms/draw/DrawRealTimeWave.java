/*
 * Draws a scrolling ECG trace onto a SurfaceView. prepare derives pixels per millimetre, per
 * sample and per microvolt from the view width and the fixed speed and gain. It then builds a
 * WaveDraw for the area right of a one-big-square margin and renders the dotted grid bitmap.
 * drawData scales each batch of samples and turns it into chained line segments that start at the
 * last drawn point. It hands these, with the grid, to WaveDraw.drawToSurface, wrapping to the left
 * when the sweep reaches the right edge. A null holder makes drawData prepare again and repaint
 * the whole background, which both clear and a failed refresh rely on.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawRealTimeWave {
    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Column within the wave area where the next sample is placed; 0 means the sweep has just
     * wrapped to the left edge.
     */
    private int xOffset = 0;
    private float speed;
    private float gain;
    private float pixelsPerMm = 4;
    private float pixelsPerSample = 1;

    private float pixelsPerMicroVolt = 0.4F;
    private Paint wavePaint = null;

    private boolean hasBackground = false;
    private Bitmap gridBitmap = null;
    private int height;
    private int width;
    private Point lastPoint;
    private UDrawMode waveDraw;
    private int gridColor;
    private int waveColor;
    private int leadNameColor;
    private int pointsPerScreen = 1;
    private int leftMargin = 0;
    /**
     * Divisor from WindowUtil.getScaleFactor that prepare uses to turn the view width into pixels
     * per millimetre.
     */
    private int pxPerUnit = 0;

    public DrawRealTimeWave(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.context = context;
        this.pxPerUnit = new WindowUtil(this.context).getScaleFactor(this.context);

        speed = 25.0f;
        gain  = 10.0f;

        loadColors(context);
    }

    public void loadColors(Context context) {
        gridColor = ContextCompat.getColor(context, R.color.wave_biggrid);
        waveColor = ContextCompat.getColor(context, R.color.wave_color);
        leadNameColor = ContextCompat.getColor(context, R.color.wave_lead_name);
    }

    /**
     * 根据视图尺寸计算绘图参数并生成背景网格
     */
    public void prepare(){
        height = surfaceView.getHeight();
        width = surfaceView.getWidth();

        // Both operands are ints, so the quotient is truncated: a width of 1080 with pxPerUnit 250
        // gives 4, not 4.32.
        pixelsPerMm = width/pxPerUnit;

        // At speed 25 spread over 128 samples per second, each sample advances 25/128 mm. With 4
        // px per mm that is 0.78125 px, so neighbouring samples can share a pixel column.
        pixelsPerSample = pixelsPerMm*(speed/128);

        // The constant is the same factor given to RTECG and to MathUtil.scaleToArray. With gain
        // 10 and 4 px per mm this gives about 0.106 px per microvolt.
        pixelsPerMicroVolt = (float) (gain * pixelsPerMm * 2.656399965286255 / 1000);//每微伏的像素点

        //show to wave graph
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(3);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStyle(Paint.Style.STROKE);
        // For example 20 px at 4 px per mm; the wave area rect starts after it.
        leftMargin = (int)(5 * pixelsPerMm); //左边空一个大格
        Rect rect = new Rect(leftMargin, 0, width, height);
        waveDraw = new WaveDraw(rect);
        pointsPerScreen = waveDraw.getType();
        lastPoint = getStartPoint();

        // Any previous grid is recycled before one is built for the new size, and hasBackground
        // false lets the next drawData with a null holder paint it.
        this.recycleBitmap();
        gridBitmap = this.createGridBitmap();
        hasBackground = false;
        xOffset = 0;
    }


    private Point getStartPoint(){
        return waveDraw.getPointAt(0, 0);
    }

    public synchronized void resetCursor() {
        lastPoint = getStartPoint();
        // Places the cursor one column right of the start point, counted from the wave area's left
        // margin.
        xOffset = 1 + lastPoint.x - leftMargin;
    }

    public synchronized void drawData(List<Short> orginalpoints) {

        System.gc();

        // A null holder means the surface was never set up or was dropped by clear or refresh.
        // Everything is recomputed and the full grid is painted once before any wave.
        if(holder==null){
            this.prepare();
            this.resetCursor();

            if (!hasBackground) {
                hasBackground = true;
                holder = surfaceView.getHolder();
                Canvas canvas = holder.lockCanvas();
                if(canvas!=null){
                    // 先绘制一次背景, 然后在每次更新部分的背景
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (gridBitmap != null) {
                        canvas.drawBitmap(gridBitmap, new Matrix(), null);
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        // An empty list skips the loop entirely, so a call from clear() only repaints the
        // background.
        int pointSize = orginalpoints.size();
        int pwidth = waveDraw.getWidth();

        for (int startDrawIndex = 0; startDrawIndex < pointSize;) { // 需要进行绘制的首个点序号,和x坐标最近的那个点
            // The whole list is scaled on every pass; the indexes below pick out the part still to
            // draw.
            short[] wavePt = MathUtil.scaleToArray(orginalpoints,2.656399965286255);

            //求需要绘制的长度
            int needDrawLength = pointSize-startDrawIndex;

            // Samples that fit before the right edge, counting the current column: a width of 800
            // with xOffset 790 allows 11.
            int canDrawLength = 1 + pwidth - xOffset; //当前可以绘制的个数

            if (needDrawLength >= canDrawLength) {//当前可以绘制的个数小于需要绘制的个数
                needDrawLength = canDrawLength;
            }

            //求点集
            float[] pts = new float[needDrawLength * 4];
            pts[0] = lastPoint.x;
            pts[1] = lastPoint.y;

            int p = xOffset;
            float pos = xOffset;
            boolean firstIn = true;

            //以一个屏长为模，循环取点，求每个点的坐标和这个数据点的坐标
            int sampleIndex = startDrawIndex;
            // p is the pixel column, taken by truncating the running float position. It can repeat
            // when less than one pixel lies between samples.
            for (; p <= pwidth && sampleIndex < startDrawIndex + needDrawLength; sampleIndex++, p = (int) (pos += pixelsPerSample)) {
                Point point = waveDraw.getPointAt(p, -wavePt[sampleIndex] * pixelsPerMicroVolt);

                //判断是否是第一点
                if(firstIn && xOffset == 0){
                    pts[0] = point.x;
                    pts[1] = point.y;
                    firstIn = false;
                }

                pts[(sampleIndex-startDrawIndex) * 4 + 2] = point.x;
                pts[(sampleIndex-startDrawIndex) * 4 + 3] = point.y;
                // The last sample of the batch writes only an end point, since no following
                // segment exists.
                if (sampleIndex < startDrawIndex + needDrawLength - 1) {
                    pts[(sampleIndex-startDrawIndex) * 4 + 4] = point.x;
                    pts[(sampleIndex-startDrawIndex) * 4 + 5] = point.y;
                }
            }
            // Whenever the cursor is past zero, drawToSurface receives a column one less than it.
            if(xOffset>0)xOffset--;

            if(gridBitmap != null){
                // Draws only while a holder exists and the grid bitmap has not been recycled; the
                // lock is taken on the bitmap object itself.
                synchronized (gridBitmap) {
                    if(holder != null && !gridBitmap.isRecycled()){
                        waveDraw.drawToSurface(xOffset, pts, holder, gridBitmap, wavePaint);
                    }
                }
            }

            // Passing the right edge wraps the sweep to column 0; otherwise the next pass
            // continues from the column reached.
            if (p > pwidth) xOffset = 0;
            else xOffset = p;

            // The outer loop repeats until every sample is placed, one pass per sweep across the
            // screen.
            startDrawIndex = sampleIndex;

            // Carries the last end point into the next pass or call, so the trace stays
            // continuous.
            lastPoint.x = (int) pts[pts.length - 2];
            lastPoint.y = (int) pts[pts.length - 1];
        }
    }

    /**
     * 生成背景网格位图
     * @return 网格位图，内存不足时返回null
     */
    public Bitmap createGridBitmap(){
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        // Big-square spacing in pixels. With width 1000 and pxPerUnit 250, 250/5 is 50 and 1000/50
        // gives 20, which is five times the 4 px per mm from prepare.
        float unit = w / (pxPerUnit/5);

        Bitmap bmp;
        try {
            // On OutOfMemoryError the method returns null, and callers then skip drawing the grid.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Canvas canvas = new Canvas(bmp);
        Paint gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(1.2f);
        // 横线
        for (float x = 0; x <= h; x += unit) {
            for (float right = pixelsPerMm; right <= w; right += pixelsPerMm) {
                canvas.drawPoint(right, x, gridPaint);
            }
        }
        // 竖线
        for (float x = unit; x <= w; x += unit) {
            for (float drow = pixelsPerMm; drow <= h; drow += pixelsPerMm) {
                canvas.drawPoint(x, drow, gridPaint);
            }
        }

        // Speed and gain appear as whole numbers, for example 25 and 10, each followed by its unit
        // string.
        String speedGain = context.getString(R.string.surface_view_speed) + (int)speed + context.getString(R.string.surface_view_speed_unit) +
                           context.getString(R.string.surface_view_gain) + (int)gain  + context.getString(R.string.surface_view_gain_unit);

        float waveLabelRight = new WindowUtil(context).getDensity();
        waveDraw.drawLabel(canvas, waveColor, speedGain, waveLabelRight);
        waveDraw.drawPulse(canvas, waveColor, pixelsPerMm, gain);
        return bmp;
    }

    /**
     * Dropping the holder makes drawData rerun prepare and repaint the background; with an empty
     * list nothing else is drawn.
     */
    public void clear() {
        holder = null;
        this.drawData(new ArrayList<Short>());
    }

    public void refresh(){
        // Recycling forces a new grid to be built below from the current view size.
        this.recycleBitmap();

        holder = surfaceView.getHolder();

        Canvas canvas = null;
        if(holder != null){
            canvas = holder.lockCanvas();
        }
        if (canvas != null) {
            if(gridBitmap == null)gridBitmap = createGridBitmap();
            if(gridBitmap != null)canvas.drawBitmap(gridBitmap, new Matrix(), null);
            if(holder != null)holder.unlockCanvasAndPost(canvas);
        } else {
            // Without a canvas the holder is dropped, so the next drawData prepares and paints
            // from scratch.
            holder = null;
        }
    }

    public void recycleBitmap() {
        // The field is set to null only when this call recycles it; an already recycled bitmap
        // stays referenced.
        if (gridBitmap != null && !gridBitmap.isRecycled()) {
            gridBitmap.recycle();
            gridBitmap = null;
        }
    }
}
