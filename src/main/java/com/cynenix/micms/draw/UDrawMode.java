/*
 * Abstract base for drawing modes that share one target Rect and an optional label. Subclasses map
 * offsets to screen points, draw line segments to a SurfaceHolder over a background bitmap, draw
 * labels and calibration pulses, and report a type code and a width.
 */
package com.cynenix.micms.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * 绘图基类
 */
public abstract class UDrawMode {

    // 绘图区域
    protected Rect drawRect;

    // 标识
    protected String label = null;

    public UDrawMode(Rect rect) {
        this.drawRect = rect;
    }

    public abstract Point getPointAt(int i, float j);

    public abstract void drawToSurface(int i, float[] points, SurfaceHolder holder, Bitmap bitmap, Paint paint);

    public abstract void drawLabel(Canvas canvas, int color, String label, float j);

    public abstract void drawPulse(Canvas canvas, int color, float width, float height);

    public abstract int getType();

    public abstract int getWidth();
}
