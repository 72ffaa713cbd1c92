package com.calsalio.appliances.baseui.list;

import android.widget.BaseAdapter;

/**
 * Adapter of a {@link CustomListView}: the list lays out one view per item and lays them out again
 * when the data set changes.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
