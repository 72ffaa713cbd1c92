package com.calsalio.recyclerview;

/**
 * The refresh-header interface that the app's custom pull-down headers implement, so that they
 * can be handed to XRecyclerView.setRefreshHeader under any of the header type names.
 */
public interface CustomRefreshHeader extends RefreshHeader {
}
