/*
 * Draws the ECG wave, calibration pulse, speed and gain label, grid and border onto a Canvas.
 * Positions come from the shared WaveBody; the amplitude factor xScale and the per-sample spacing
 * yScale come from IPicture. drawWave, drawGrid and drawBorder reset and reuse the inherited
 * paint, so each sets every property it needs, while drawCalibration and drawLabel build their own
 * Paint. EcgWaveView calls the grid, border, calibration and label methods on its grid bitmap and
 * drawWave on its wave bitmap.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.MathUtil;

/**
 * 波形及网格的绘制实现
 */
public class PictureImpl extends IPicture {

    public PictureImpl(Context context, WaveBody waveBody) {
        super(context, waveBody);
    }

    @Override
    public void drawWave(Canvas canvas, int color) {
        this.paint.reset();
        this.paint.setColor(color);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(3f);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);

        // Screen y grows downward, so y = startY - xScale * sample puts positive samples above the
        // baseline.
        float x = this.waveBody.getStartX();
        int y = this.waveBody.getStartY();

        short[] data = this.waveBody.getData();
        if (data == null || data.length <= 0) {
            return;
        }
        // Samples pass through MathUtil.filter, with the same constant used by updateXScale,
        // before plotting.
        data = MathUtil.filter(data, 2.656399965286255);
        float posStart = 0;
        float posStop = 0;
        int count = 0;
        // Each pair of neighbouring samples becomes one segment of four floats, so n samples give
        // n - 1 segments; 3 samples give 8 coordinates. The array holds 4n and is trimmed below,
        // because drawLines reads the whole array.
        float[] points = new float[data.length * 4];
        for (int i = 1; i < data.length; i++) {
            posStart = x + (i - 1) * yScale;
            posStop = x + i * yScale;
            points[4 * count] = posStart;
            points[4 * count + 1] = (y - xScale * data[i - 1]);
            points[4 * count + 2] = posStop;
            points[4 * count + 3] = (y - xScale * data[i]);
            count++;
        }
        float[] floats = new float[count * 4];
        System.arraycopy(points, 0, floats, 0, count * 4);
        canvas.drawLines(floats, paint);
    }

    @Override
    public void drawCalibration(Canvas canvas, int color, float gain) {
        float scale = this.waveBody.getScale();

        // Pulse shape: baseline for scale/3, up by gain * scale / 5, across scale/3, back down,
        // baseline for scale/3. The five segments span exactly one big grid unit, the width
        // EcgWaveView reserves left of startX. Scale 50 and gain 10 give 16.7 px steps and a 100
        // px rise.
        float xOffset = scale / 3;
        float yOffset = gain * scale / 5;
        Point offset = new Point();
        offset.x = this.waveBody.getRect().left;
        offset.y = this.waveBody.getStartY();

        // If the pulse top would reach the rect top, the baseline is lowered to top + yOffset so
        // the pulse fits; top 0, startY 80 and a 100 px rise give baseline 100.
        if (offset.y - yOffset - this.waveBody.getRect().top < 0.0001f) {
            offset.y = (int) (this.waveBody.getRect().top + yOffset);
        }

        Paint p = new Paint();
        p.setColor(color);

        p.setStrokeWidth(3f);

        float x = offset.x;
        float y = offset.y;

        float[] floats = new float[5 * 4];
        floats[0] = x;
        floats[1] = y;

        floats[2] = floats[0] + xOffset;
        floats[3] = floats[1];

        floats[4] = floats[2];
        floats[5] = floats[3];

        floats[6] = floats[4];
        floats[7] = floats[5] - yOffset;

        floats[8] = floats[6];
        floats[9] = floats[7];

        floats[10] = floats[8] + xOffset;
        floats[11] = floats[9];

        floats[12] = floats[10];
        floats[13] = floats[11];

        floats[14] = floats[12];
        floats[15] = floats[13] + yOffset;

        floats[16] = floats[14];
        floats[17] = floats[15];

        floats[18] = floats[16] + xOffset;
        floats[19] = floats[17];

        canvas.drawLines(floats, p);
    }

    @Override
    public void drawLabel(Canvas canvas, String content, float density) {

        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setTextSize(13f * density);
        paint.setColor(ContextCompat.getColor(context, R.color.wave_color));
        int width = (int) paint.measureText(content);
        Rect bounds = new Rect();
        // Right-aligned 10 px inside the rect, with the baseline one first-character height below
        // the top, so content needs at least one character.
        paint.getTextBounds(content, 0, 1, bounds);

        canvas.drawText(content, waveBody.getRect().right - width - 10f,
                waveBody.getRect().top + bounds.height(), paint);
    }

    @Override
    public void drawGrid(Canvas canvas, int color) {
        this.paint.reset();
        this.paint.setColor(color);
        this.paint.setStrokeWidth(1.2f);

        float scale = this.waveBody.getScale();
        Rect rect = new Rect(waveBody.getRect().left, waveBody.getRect().top, waveBody
                .getRect().right, waveBody.getRect().bottom);

        // Below 20 px per big unit only dotted lines are drawn: each big-grid row and column gets
        // a dot every yScale pixels, the sample spacing.
        if (scale < 20) {// 网格较小时只绘制点

            for (float y = rect.top; y < rect.bottom; y += scale) {
                for (float x = rect.left + this.yScale; x < rect.right; x += this.yScale) {
                    canvas.drawPoint((int) x, (int) y, this.paint);
                }
            }

            for (float x = rect.left + scale; x < rect.right; x += scale) {
                for (float y = rect.top + this.yScale; y < rect.bottom; y += this.yScale) {
                    canvas.drawPoint((int) x, (int) y, this.paint);
                }
            }

        } else {
            // Solid lines every big unit, starting one unit in from the top and left edges.
            for (float y = rect.top + scale; y < rect.bottom; y += scale) {
                canvas.drawLine(rect.left, y, rect.right, y, this.paint);
            }

            for (float x = rect.left + scale; x < rect.right; x += scale) {
                canvas.drawLine(x, rect.top, x, rect.bottom, this.paint);
            }

            // Then small dots at one fifth of a unit, skipping rows and columns whose count is a
            // multiple of 5, since those lie on solid lines. With scale 50 the dots sit at 10, 20,
            // 30 and 40 px past each line.
            scale = scale / 5;

            int yNum = 0;
            for (float y = rect.top + scale; y < rect.bottom; y += scale) {
                yNum++;
                if (yNum % 5 == 0) {
                    continue;
                }
                int xNum = 0;
                for (float x = rect.left + scale; x < rect.right; x += scale) {
                    xNum++;
                    if (xNum % 5 != 0) {
                        canvas.drawPoint(x, y, this.paint);
                    }
                }
            }
        }
    }

    @Override
    protected void drawBorder(Canvas canvas, int color) {
        this.paint.reset();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF(this.waveBody.getRect());
        if (rectF.width() == 0 || rectF.height() == 0) {
            return;
        }

        // The right edge is pulled in by 1 px so the stroke on that side stays inside the bitmap.
        rectF = new RectF(rectF.left, rectF.top, rectF.right - 1, rectF.bottom);
        canvas.drawRect(rectF, this.paint);
        if (rectF.height() != this.waveBody.getRect().height()) {
            RectF rect = new RectF(rectF.left, this.waveBody.getRect().top, rectF.right, this.waveBody.getRect().bottom);
            if (rect.width() == 0 || rect.height() == 0) {
                return;
            }
            canvas.drawRoundRect(rect, 0f, 0f, this.paint);
        }
    }
}
