/*
 * Draws a centered row of small rounded bars as a page indicator, with the bar at position drawn
 * 1.6 times wider in the selected color. Nothing is drawn unless number is greater than 1.
 * setNumber resets the position to 0, and setPosition redraws the view.
 */
package com.calsalio.slznapp.ui.fragment.kitchen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

public class BannerIndicator extends View {
    private float dotWidth;
    private float dotSpacing;
    private int number;
    private int position;
    private int selectedColor;
    private int unselectedColor;
    private Paint paint = new Paint();
    private Context context;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        // attribute indexes within R.styleable.BannerIndicator
        selectedColor = ta.getColor(1, getResources().getColor(R.color.color_3888ff));
        unselectedColor = ta.getColor(3, getResources().getColor(R.color.black_tran_10));
        // Defaults are 5dp for bar width and 4dp for spacing when the attributes are not set.
        dotWidth = ta.getDimension(0, DensityUtil.dp2px(context, 5.0F));
        dotSpacing = ta.getDimension(2, DensityUtil.dp2px(context, 4.0F));
        ta.recycle();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Total row width is (number-1)*(spacing+width) plus the selected bar's 1.6*width,
        // centered in the view. Example: width 10, spacing 8, number 3, view width 100 gives 2*18
        // + 16 = 52, so startX is 24.
        final float startX = (float) ((getWidth() - (dotSpacing + dotWidth) * (number - 1) - dotWidth * 1.6) / 2.0);
        canvas.save();
        if (number > 1) {
            for (int i = 0; i < number; i++) {
                float width = dotWidth;
                if (i == position) {
                    paint.setColor(selectedColor);
                    width = (float)(1.6 * dotWidth);
                } else {
                    paint.setColor(unselectedColor);
                }

                // Bars after the selected one shift right by 0.6*width to make room for the wider
                // bar. Example with the numbers above and position 1: bar 2 starts at 24 + 36 + 6
                // = 66.
                float extent = (i > position) ? (float)(dotWidth * 0.6) : 0;
                final float x = startX + (dotWidth + dotSpacing) * i + extent;
                // Each bar starts at the vertical center, is 2dp tall and has corner radius 3
                // pixels.
                final RectF rectF = new RectF(x, getHeight() / 2, x + width, getHeight() / 2 + DensityUtil.dp2px(context, 2.0F));
                canvas.drawRoundRect(rectF, 3, 3, paint);
            }
        }
        canvas.restore();
    }

    public void setNumber(int number) {
        this.number = number;
        setPosition(0);
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }
}
