package com.calsalio.slznapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

/**
 * Draws three short lines for viewed, current and not yet viewed. The current line is the longer
 * one.
 */
public class IndicatorView extends View {


    //三个指示器状态  没查看,正在查看,看过了

    private final int segmentCount = 3;

    private Paint    paint;
    // 指示器正在查看线的长度
    private int      selectedWidth, unselectedWidth, strokeWidth, spacing, centerY;
    //当前选择页
    private int      currentIndex = 0;
    private Context context;

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * centerY doubles as the left inset, so the round cap of the first line stays inside the view.
     * Lines after the current one shift right by selectedWidth - unselectedWidth to keep the gaps
     * equal. Example with the raw init sizes and index 1: 3–7, 23–34, 50–54.
     */
    private void drawSegments(Canvas canvas) {
        for (int i = 0; i < segmentCount; i++) {
            //已观看的
            if (i < currentIndex) {
                paint.setColor(getResources().getColor(R.color.color_d4));
                int selectRight = centerY + (unselectedWidth + spacing) * i;
                canvas.drawLine(selectRight, centerY, selectRight + unselectedWidth, centerY, paint);
            }
            //正在看的
            if (i == currentIndex) {
                paint.setColor(getResources().getColor(R.color.white));
                int selectRight = centerY + (unselectedWidth + spacing) * i;
                canvas.drawLine(selectRight, centerY, selectRight + selectedWidth, centerY, paint);
            }
            //未观看的
            if (i > currentIndex) {
                paint.setColor(getResources().getColor(R.color.color_d4));
                int selectRight = centerY + (unselectedWidth + spacing) * i + selectedWidth - unselectedWidth;
                canvas.drawLine(selectRight, centerY, selectRight + unselectedWidth, centerY, paint);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        selectedWidth = DensityUtil.dip2px(context, 11.0F);
        unselectedWidth = DensityUtil.dip2px(context, 4.0F);
        strokeWidth = DensityUtil.dip2px(context, 6.0F);
        spacing = DensityUtil.dip2px(context, 16.0F);
        centerY = strokeWidth / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        //绘制
        drawSegments(canvas);
    }

    /**
     * There is no range check. An index of 3 or more draws all three lines as viewed, and a
     * negative index draws all as not viewed.
     */
    public void setIndex(int index) {
        currentIndex = index;
        invalidate();
    }

}
