/*
 * Recomputes the image matrix each time layout sets the frame, before the frame is applied; with
 * no drawable the frame is set unchanged.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/*
 *** 按宽高缩放比中较大者铺满：高图顶部对齐，宽图水平居中。
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(getDrawable() == null) return super.setFrame(l, t, r, b);

        final Matrix matrix = getImageMatrix();
        float scale;
        final int viewWidth = r - l;
        final int viewHeight = b - t;
        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();
        // Example: a 100x100 view and a 200x100 image give ratios 0.5 and 1.0, so scale 1.0; a
        // 100x200 image gives 1.0 and 0.5, so scale 1.0 by width. Equal ratios take the height
        // branch.
        if (        (float)viewWidth / (float)drawableWidth >
                     (float) viewHeight / (float) drawableHeight)
            scale = (float)viewWidth / (float)drawableWidth ;
        else
            scale = (float) viewHeight / (float) drawableHeight;
        matrix.setScale(scale, scale, 0, 0);

        // Only when the height ratio wins does the scaled width overflow, and shifting left by
        // half the overflow centres it: -(200 - 100) / 2 = -50 in the first example. Width-fitted
        // images get no shift, so their bottom is cropped.
        if(scale == (float)viewHeight / (float)drawableHeight)
            matrix.postTranslate(-(((float)drawableWidth * scale - (float)viewWidth)/2.0f), 0);

        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
