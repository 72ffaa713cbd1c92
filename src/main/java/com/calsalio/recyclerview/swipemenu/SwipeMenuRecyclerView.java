package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * XRecyclerView whose rows are SwipeMenuLayouts: it gives them the swipe direction and keeps at
 * most one menu open, closing it when another row is touched.
 */
public class SwipeMenuRecyclerView extends XRecyclerView {

    private int swipeDirection = SwipeMenuLayout.DIRECTION_BOTH;
    private SwipeMenuLayout openLayout;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * SwipeMenuLayout.DIRECTION_LEFT (1): rows open their right menu by a swipe to the left;
     * DIRECTION_RIGHT (-1): their left menu by a swipe to the right; DIRECTION_BOTH (0): both.
     */
    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).setSwipeDirection(swipeDirection);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).setSwipeDirection(swipeDirection);
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).quickCloseMenu();
            if (child == openLayout) {
                openLayout = null;
            }
        }
    }

    /**
     * Closes the menu of the row at this adapter position (refresh header and header views
     * counted), if it is open.
     */
    public void closeMenu(int adapterPosition) {
        ViewHolder holder = findViewHolderForAdapterPosition(adapterPosition);
        if (holder != null && holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            if (openLayout != null && openLayout != touched && openLayout.isMenuOpen()) {
                openLayout.smoothCloseMenu();
            }
            openLayout = touched instanceof SwipeMenuLayout ? (SwipeMenuLayout) touched : null;
        }
        return super.onInterceptTouchEvent(e);
    }
}
