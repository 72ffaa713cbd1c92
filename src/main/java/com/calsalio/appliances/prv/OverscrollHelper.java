package com.calsalio.appliances.prv;

import android.view.View;

/**
 * Lets a wrapped view's own over-scroll (a fling past its end) show the pull header or footer.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Called from the wrapped view's overScrollBy with its deltas: past the start (or end), the
     * header (footer) is shown by the over-scrolled amount; back inside, it is hidden again.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        PullToRefreshBase.Mode mode = view.getMode();
        if (view.isRefreshing() || isTouchEvent || mode == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        int newScroll = delta + scroll;
        if (newScroll < 0 && (mode == PullToRefreshBase.Mode.PULL_FROM_START || mode == PullToRefreshBase.Mode.BOTH)) {
            view.setHeaderScroll(Math.max(newScroll, -view.getHeaderLayout().getContentSize()));
        } else if (newScroll > scrollRange && (mode == PullToRefreshBase.Mode.PULL_FROM_END || mode == PullToRefreshBase.Mode.BOTH)) {
            view.setHeaderScroll(Math.min(newScroll - scrollRange, view.getFooterLayout().getContentSize()));
        } else if (Math.abs(newScroll) <= 1 || Math.abs(newScroll - scrollRange) <= 1) {
            view.setHeaderScroll(0);
        }
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
