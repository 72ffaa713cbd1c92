/*
 * Reserves a gap below each item except the last in getItemOffsets, then paints the drawable
 * inside that gap in onDraw. Both passes skip the same rows (the last adapter position, and views
 * with no adapter position), so a line is only drawn where space was reserved. The margins from
 * setMargin feed both passes, so they must be set before layout for the drawn line to land inside
 * the gap.
 */
package com.calsalio.recyclerview.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws drawable as a line of the given height (px) under every item but the last.
 */
public class Divider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;
    /**
     * Margins start at 0. Top and bottom widen the reserved gap, while left and right only narrow
     * the drawn line.
     */
    private int mLeftMargin, mTopMargin, mRightMargin, mBottomMargin;

    public Divider(Drawable divider, int height) {
        mDivider = divider;
        mHeight = height;
    }

    /**
     * Insets in px: left and right shorten the line, top and bottom add space above and below it.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        mLeftMargin = left;
        mTopMargin = top;
        mRightMargin = right;
        mBottomMargin = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount() - 1 is the last index. With 5 items, positions 0 to 3 get a gap and
        // position 4 gets none. A view being removed reports NO_POSITION and gets no gap either.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Gap height is top margin + line height + bottom margin. For example, 8 + 2 + 8 gives
            // 18 px below the item.
            outRect.set(0, 0, 0, mTopMargin + mHeight + mBottomMargin);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With a null drawable the gap from getItemOffsets is still reserved, but nothing is
        // painted in it.
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + mLeftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the line follow the item while it animates. Example:
            // bottom 200, params margin 0, no translation and top margin 8 give a line from 208 to
            // 210 when the height is 2.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY()) + mTopMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
