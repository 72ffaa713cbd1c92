/*
 * Base for list adapters that use one row layout. When no recycled view is offered, getView
 * inflates the row and wraps it in a BaseViewHolder, which tags itself onto the row; on reuse it
 * reads the holder back from that tag. Either way, convert receives the holder, the position and
 * the item to fill. mData is non-null after construction and after each setListAll.
 */
package com.calsalio.appliances.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout: rows are inflated once and reused through their
 * {@link BaseViewHolder}; subclasses bind an item in convert.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected List<T> mData;
    protected Context mContext;
    protected int mLayoutId;

    public BaseAdapter(Context context, int layoutId) {
        this(new ArrayList<T>(), context, layoutId);
    }

    public BaseAdapter(List<T> data, Context context, int layoutId) {
        // A null list becomes an empty list so that getCount cannot throw. A list that is passed
        // in is kept by reference, so changes the caller makes to it show after
        // notifyDataSetChanged.
        mData = data == null ? new ArrayList<T>() : data;
        mContext = context;
        mLayoutId = layoutId;
    }

    public List<T> getList() {
        return mData;
    }

    /** Replaces the items and redraws the list. */
    public void setListAll(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new BaseViewHolder(convertView);
        } else {
            // Expects each recycled row to come from this adapter, because only BaseViewHolder's
            // constructor sets the tag.
            holder = (BaseViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return convertView;
    }

    public abstract <BH extends BaseViewHolder> void convert(BH holder, int position, T item);
}
