// Stand-in for SmartRefreshLayout 1.x: the pull-to-refresh header view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
