/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures tall enough to hold all its
 * rows, so the grid itself does not scroll.
 */
package com.meltezo.yaokansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 不滚动的GridView
 */
public class NoScrollableGridView extends GridView {
    public NoScrollableGridView(Context context) {
        super(context);
    }

    public NoScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to fit. AT_MOST with this huge bound lets the grid take its full content height.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
