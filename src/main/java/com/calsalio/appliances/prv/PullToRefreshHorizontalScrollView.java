/*
 * Plugs a HorizontalScrollView into PullToRefreshBase so that the pull gesture runs sideways. It
 * reports a horizontal direction and builds the inner scroll view. It also tells the base when the
 * content sits at its left or right edge, so a pull may begin there.
 */
package com.calsalio.appliances.prv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView with pull to refresh (pulled sideways).
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

    public PullToRefreshHorizontalScrollView(Context context) {
        super(context);
    }

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHorizontalScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context, attrs);
        scrollView.setId(android.R.id.list);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready at the start only when scrolled fully left; any positive scrollX blocks a start
        // pull.
        return mRefreshableView.getScrollX() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        android.view.View child = mRefreshableView.getChildAt(0);
        // Ready at the end once scrollX reaches the child's width minus this view's width. For
        // example, with a 1500 px child in a 1080 px view it is ready from scrollX 420. With no
        // child it is never ready.
        return child != null && mRefreshableView.getScrollX() >= child.getWidth() - getWidth();
    }
}
