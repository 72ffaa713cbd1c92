/*
 * Draws a divider drawable after each attached child of a RecyclerView and reserves matching space
 * below or to the right of every item, depending on a vertical or horizontal orientation. The
 * drawable comes from the theme's listDivider attribute unless a resource id is given.
 * setOrientation rejects any value other than the two LinearLayoutManager constants.
 * getItemOffsets and the draw methods use the same intrinsic height or width, so the gap each item
 * leaves is the area its divider is painted into.
 */
package com.cynenix.micms.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute array, so obtainStyledAttributes returns the theme's listDivider drawable
     * at index 0.
     */
    private static final int [] ATTRS = new int[]{ android.R.attr.listDivider };

    private Drawable divider;

    private int orientation;

    /**
     * Requires the theme to supply a listDivider drawable, because every draw and offset call
     * below uses divider without a null check.
     */
    public DividerItemDecoration(Context context,int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled right after index 0 is read, since it is a pooled object and
        // must not be used once recycled.
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * Runs the theme-based constructor first, so orientation is validated, then replaces the theme
     * divider with the given drawable resource.
     */
    public DividerItemDecoration(Context context,int orientation,int resId) {
        this(context,orientation);
        divider = context.getDrawable(resId);
    }

    public void setOrientation(int orientation){
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Any orientation other than VERTICAL takes the horizontal path, which is safe only
        // because setOrientation admits just the two constants.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers span the parent's width inside its horizontal padding; only the vertical
        // position changes from child to child.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable, e.g. a child ending at 300 with margin 8 and a 2px divider gets top 308
            // and bottom 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: the divider starts right of the child's right margin, is the
            // drawable's intrinsic width wide, and spans the parent's height inside its vertical
            // padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
