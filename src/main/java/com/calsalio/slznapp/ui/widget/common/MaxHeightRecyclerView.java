/*
 * A RecyclerView that caps its measured height at a maxHeight read from its XML attributes.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;

/*
* 可通过布局属性限制最大高度的RecyclerView
* */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Index 0 is the first attribute of the styleable, and the default is the current 0.
        // MATCH_PARENT and WRAP_CONTENT come back negative, so they leave no cap.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive maxHeight replaces the parent's height spec with AT_MOST maxHeight, e.g. 400
        // px caps ten 60 px rows at 400 while three rows stay at 180. The one-argument constructor
        // never reads attributes, so it measures normally.
        super.onMeasure(widthSpec,
                maxHeight > 0
                        ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                        : heightSpec);
    }
}
