/*
 * ImageSpan that draws its drawable centred vertically on the font's ascent-to-descent box around
 * the baseline, instead of sitting on the baseline.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int drawableRes){
        super(context,drawableRes);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline. Example: baseline 100, ascent -30 and descent 10 give a midpoint of
        // 90; a drawable with bounds bottom 20 is then translated to 80. This assumes the bounds
        // start at top 0.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);                      // 计算y方向的偏移
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
