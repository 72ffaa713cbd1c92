package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that caches the child views it has looked up by id, so each id is searched once.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected final SparseArray<View> mViews = new SparseArray<>();
    protected Context mContext;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * The view with this id inside the item, or the item view itself for its own id; null when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.getId() == viewId ? itemView : itemView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }
}
