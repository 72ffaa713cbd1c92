/*
 * Draws a three-step page indicator as rounded horizontal strokes: the current step is a longer
 * accent stroke and the other steps are short grey ones. init converts the stroke sizes once,
 * onDraw lays out one slot per step, and setIndex moves the highlight and asks for a redraw. An
 * index of 3 or more draws every slot as passed.
 */
package com.calsalio.slznapp.ui.widget.slpash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

public class IndicatorView extends View {
    private Paint paint;
    private int strokeWidth;
    private int gap;
    private int yOffset;
    private int activeLength;//当前项的长度
    private int inactiveLength;//非当前项的长度
    private Context context;
    private final int pointCount = 3;//引导页的页数
    private int index=0;

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        activeLength = DensityUtil.dip2px(this.context, 11);
        inactiveLength = DensityUtil.dip2px(this.context, 4);
        strokeWidth = DensityUtil.dip2px(this.context, 6);
        gap = DensityUtil.dip2px(this.context, 16);

        // Half the stroke width is both the y of every line and the x start, so the round caps,
        // which reach half a stroke past each end, stay inside the view.
        yOffset = strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        drawIndicators(canvas);
    }

    private void drawIndicators(Canvas canvas) {
        for (int i = 0; i < pointCount; i++) {
            if (i < index) {//已经滑动过的
                paint.setColor(getResources().getColor(R.color.color_d4));
                canvas.drawLine((inactiveLength + gap) * i + yOffset, yOffset, (inactiveLength + gap) * i +  yOffset + inactiveLength, yOffset, paint);
            }
            if (i == index) {//正在展示的
                paint.setColor(getResources().getColor(R.color.title_right));
                canvas.drawLine((inactiveLength + gap) * i +  yOffset, yOffset, (inactiveLength + gap) * i +  yOffset + activeLength, yOffset, paint);
            }
            if (i > index) {//未展示过的
                paint.setColor(getResources().getColor(R.color.color_d4));
                // Each slot starts at (inactiveLength + gap) * i, and later slots are shifted
                // right by activeLength - inactiveLength. Taking the sizes as 11, 4, 6 and 16 px
                // with index 1: slot 0 runs 3 to 7, slot 1 runs 23 to 34 and slot 2 runs 50 to 54.
                // That leaves a 16 px gap on each side.
                canvas.drawLine((inactiveLength + gap) * i + activeLength + yOffset - inactiveLength, yOffset, (inactiveLength + gap) * i + activeLength + yOffset, yOffset, paint);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
}
