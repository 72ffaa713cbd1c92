// Stand-in for SmartRefreshLayout 1.x: what the layout tells its header or footer view.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    /** The view shown above (header) or below (footer) the content. */
    View getView();

    /** A refresh or load has started. */
    void onStart(RefreshLayout layout);

    /** It has ended; noMoreData: a footer's list has no further page. */
    void onFinish(RefreshLayout layout, boolean noMoreData);
}
