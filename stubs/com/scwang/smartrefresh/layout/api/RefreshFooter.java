// Stand-in for SmartRefreshLayout 1.x: the load-more footer view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
