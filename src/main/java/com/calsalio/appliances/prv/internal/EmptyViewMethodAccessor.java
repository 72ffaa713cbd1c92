package com.calsalio.appliances.prv.internal;

import android.view.View;

/**
 * Simple Interface to allow Empty Views of AdapterView's to have their Emptyview calls to be
 * delegated.
 *
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the AdapterView's Empty View directly
	 *
	 * @param emptyView - View to set to the AdapterViews Empty View
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * This is where the Empty View method calls should end up.
	 *
	 * @param emptyView - View to set as the AdapterView's EmptyView
	 */
	public void setEmptyView(View emptyView);
}
