package com.calsalio.recyclerview;

import android.view.View;

/**
 * The pull-down refresh header of an XRecyclerView: the list moves it by the drag distance,
 * asks it on release whether to refresh, and tells it when the refresh is done.
 */
public interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    View getHeaderView();

    void setArrowImageView(int resid);

    void setProgressStyle(int style);

    int getState();

    /** Height of the header part that shows now, in pixels. */
    int getVisibleHeight();

    /** True while the header is pulled out or refreshing (any state but STATE_NORMAL). */
    boolean isRefreshHreader();

    /** Grows (delta > 0) or shrinks the visible header by delta pixels. */
    void onMove(float delta);

    void refreshComplete();

    /** Called when the finger leaves; true when this release starts a refresh. */
    boolean releaseAction();

    void setState(int state);
}
