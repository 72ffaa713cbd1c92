package com.calsalio.recyclerview;

import android.view.View;

/**
 * The load-more footer of an XRecyclerView: the list sets it to loading when it starts loading
 * more, and to complete or no-more when that is done.
 */
public interface BaseLoadingFooter {
    int STATE_LOADING = 0;
    int STATE_COMPLETE = 1;
    int STATE_NOMORE = 2;

    boolean isLoadingMore();

    void setState(int state);

    View getFooterView();

    void setProgressStyle(int style);

    void setLoadingHint(String hint);

    void setNoMoreHint(String hint);

    void setLoadingDoneHint(String hint);
}
