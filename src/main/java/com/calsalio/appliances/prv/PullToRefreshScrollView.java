/*
 * Plugs a vertical ScrollView into PullToRefreshBase. It reports a vertical direction, builds the
 * inner view, and tells the base when the content is at its top or bottom, so a pull may start
 * there.
 */
package com.calsalio.appliances.prv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView with pull to refresh.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(android.R.id.list);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready at the start only at scrollY 0, that is, scrolled to the very top.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        android.view.View child = mRefreshableView.getChildAt(0);
        // Ready at the end once scrollY reaches the child's height minus this view's height. For
        // example, 2000 px of content in a 1600 px view is ready from scrollY 400; an empty scroll
        // view never is.
        return child != null && mRefreshableView.getScrollY() >= child.getHeight() - getHeight();
    }
}
