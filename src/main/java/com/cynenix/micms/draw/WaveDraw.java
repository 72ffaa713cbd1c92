/*
 * Drawing mode that renders wave segments straight onto a SurfaceHolder inside drawRect, with y
 * offsets measured from the rect's vertical centre. drawToSurface redraws only a narrow strip: it
 * locks that region, clears it, restores the background bitmap and then draws the new segments. It
 * also draws a top-right label and a rectangular calibration pulse, and reports type 1 and the
 * rect width.
 */
package com.cynenix.micms.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class WaveDraw extends UDrawMode {

    private final int type;

    public WaveDraw(Rect rect) {
        super(rect);
        type = 1;
    }

    /**
     * 获取屏幕上点的坐标
     *
     * @param i 屏幕上x坐标相对于起始x坐标的偏移量
     * @param j 屏幕上y坐标相对于起始y坐标的偏移量
     * @return 屏幕上面点的坐标
     */
    @Override
    public Point getPointAt(int i, float j) {
        Point pt = new Point();
        pt.x = (drawRect.left + i);
        // Example: top 0, height 200 and j -30 give y 70; i is added to the rect left unchanged.
        pt.y = (int) (drawRect.top + drawRect.height() / 2 + j);
        return pt;
    }

    /**
     * 绘制波形
     *
     * @param i      起始绘制点相对于绘制Rect左侧的偏移量（单位：像素）
     * @param floats 所有绘制折线对象首尾相连的集合
     */
    @Override
    public void drawToSurface(int i, float[] floats, SurfaceHolder holder, Bitmap bitmap, Paint paint) {
        int rectHeight = drawRect.height();
        Rect dirtyRect = new Rect();

        // 脏矩形宽度
        dirtyRect.left = drawRect.left + i;
        // Strip width is one pixel per segment, at four floats each, plus 16: 40 floats give 10
        // segments and 26 px. The strip spans from y 0 to the rect height.
        dirtyRect.right = (dirtyRect.left + floats.length / 4 + 16);
        dirtyRect.top = 0;
        dirtyRect.bottom = rectHeight;

        Canvas canvas = holder.lockCanvas(dirtyRect);
        // lockCanvas returns null when the surface is not available; then nothing is drawn or
        // posted.
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // The background bitmap is drawn at the origin, so the cleared strip is refilled from
            // it before the new segments go on top.
            canvas.drawBitmap(bitmap, new Matrix(), null);
            canvas.drawLines(floats, paint);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void drawLabel(Canvas canvas, int color, String content, float density) {

        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setTextSize(12f * density);
        paint.setColor(color);

        int width = (int) paint.measureText(content);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, 1, bounds);

        canvas.drawText(content, drawRect.right - width - 18, drawRect.top + bounds.height(), paint);
    }

    @Override
    public void drawPulse(Canvas canvas, int color, float width, float height) {
        Point point = getPointAt(0, 0.0F);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(3F);
        float[] lines = new float[20];
        // The loop body runs once. Starting at x 0 on the centre line, the pulse runs flat for
        // width, up by width * height, flat for 2 * width, back down and flat for width: five
        // segments 4 * width wide, so width 10 and height 2 rise 20 px.
        for (int i = 6; i < 7; i++) {
            lines[0] = 0.0F;
            lines[1] = point.y;
            lines[2] = (lines[0] + width);
            lines[3] = lines[1];
            lines[4] = lines[2];
            lines[5] = lines[3];
            lines[6] = lines[4];
            lines[7] = (lines[5] - width * height);
            lines[8] = lines[6];
            lines[9] = lines[7];
            lines[10] = (lines[8] + width * 2F);
            lines[11] = lines[9];
            lines[12] = lines[10];
            lines[13] = lines[11];
            lines[14] = lines[12];
            lines[15] = (lines[13] + width * height);
            lines[16] = lines[14];
            lines[17] = lines[15];
            lines[18] = (lines[16] + width);
            lines[19] = lines[17];
            canvas.drawLines(lines, paint);
        }
    }

    @Override
    public int getWidth() {
        return drawRect.width();
    }

    @Override
    public int getType() {
        return 1;
    }
}
