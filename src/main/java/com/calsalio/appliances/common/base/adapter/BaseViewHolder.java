/*
 * Caches the views of one list row by id, so each id is searched for only once while it is found.
 */
package com.calsalio.appliances.common.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one list row: finds the row's views once and keeps them.
 */
public class BaseViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View convertView) {
        mConvertView = convertView;
        // Tagging the row is what lets BaseAdapter find this holder again when the row is
        // recycled.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found is cached as null, and since null counts as a miss, it is
            // searched for again on the next call.
            mViews.put(viewId, view);
        }
        return view;
    }
}
