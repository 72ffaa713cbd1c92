/*
 * Connects the base adapter to HelperRecyclerViewHolder. createHolder wraps each item view in one,
 * and onBindData casts the holder back and passes it, with the position and the item, to the
 * subclass's HelperBindData.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Adapter whose items bind through a HelperRecyclerViewHolder and its chained setters.
 *
 * @param <T> item type
 */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public HelperRecyclerViewAdapter(List<T> mList, Context context, int... layoutIds) {
        super(mList, context, layoutIds);
    }

    public HelperRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected BaseRecyclerViewHolder createHolder(View itemView) {
        return new HelperRecyclerViewHolder(mContext, itemView);
    }

    @Override
    protected void onBindData(BaseRecyclerViewHolder holder, int position, T item) {
        // The cast only holds while createHolder returns a HelperRecyclerViewHolder. A subclass
        // that overrides it with another holder type would throw ClassCastException here.
        HelperBindData((HelperRecyclerViewHolder) holder, position, item);
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);
}
