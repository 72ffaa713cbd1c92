/*
 * Gives each item offsets so a RecyclerView grid has equal gaps; each column's left and right
 * shares add up to the same amount, so cells keep equal widths.
 */
package com.calsalio.appliances.baseui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: hSpacing between columns, vSpacing between rows, and,
 * with includeEdge, the same gaps along the outer edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mHSpacing;
    private final int mVSpacing;
    private final boolean mIncludeEdge;

    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        mHSpacing = hSpacing;
        mVSpacing = vSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Layout managers other than GridLayoutManager count as one column, and the column is
        // position modulo spanCount, so each item is taken to fill one span.
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int column = position % spanCount;
        if (mIncludeEdge) {
            // Example, 3 columns and hSpacing 30: left/right are 30/10, 20/20 and 10/30 with
            // edges, and 0/20, 10/10 and 20/0 without; every cell gives up the same 40 or 20
            // pixels.
            outRect.left = mHSpacing - column * mHSpacing / spanCount;
            outRect.right = (column + 1) * mHSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = mVSpacing;
            }
            outRect.bottom = mVSpacing;
        } else {
            outRect.left = column * mHSpacing / spanCount;
            outRect.right = mHSpacing - (column + 1) * mHSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = mVSpacing;
            }
        }
    }
}
