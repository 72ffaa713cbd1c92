package com.calsalio.recyclerview;

/**
 * The load-more footer interface that the app's custom footers implement, so that they can be
 * handed to XRecyclerView.setLoadingMoreFooter under either footer type name.
 */
public interface RefreshFooter extends LoadingMoreFooter {
}
