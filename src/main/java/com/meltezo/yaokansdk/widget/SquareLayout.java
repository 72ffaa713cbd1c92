/*
 * A LinearLayout that always makes its height equal to its measured width.
 */
package com.meltezo.yaokansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自适应宽度的方形LinearLayout
 */

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the width spec for both axes, then the height is forced to
        // match the width, so a layout 300 px wide becomes 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int squareDimen = getMeasuredWidth();
        setMeasuredDimension(squareDimen, squareDimen);
    }
}
