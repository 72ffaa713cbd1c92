/*
 * Replaces the items with one state row whenever the effective state is not normal. getState turns
 * STATE_NORMAL with an empty list into STATE_EMPTY. getItemCount then reports 1, and
 * getItemViewType returns TYPE_STATE plus the state. That type lets onCreateViewHolder pick the
 * matching view factory and onBindViewHolder the matching bind hook. Only setState and setListAll
 * change the stored state.
 */
package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Helper adapter that shows one full row instead of the items while it is loading, has failed,
 * or has an empty list: the views come from getLoadingView, getErrorView and getEmptyView (null
 * means no such row).
 *
 * @param <T> item type
 */
public abstract class HelperStateRecyclerViewAdapter<T> extends HelperRecyclerViewAdapter<T> {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    /**
     * The state values 0 to 3 make the state rows' view types 1000 to 1003.
     */
    public static final int STATE_LOADING = 3;

    /** View types of the state rows; item layouts use 0 .. layoutIds.length - 1. */
    private static final int TYPE_STATE = 1000;

    /**
     * Any constant can be stored. setState(STATE_EMPTY) shows the empty row even when the list has
     * items.
     */
    private int state = STATE_NORMAL;

    public HelperStateRecyclerViewAdapter(List<T> mList, Context context, int... layoutIds) {
        super(mList, context, layoutIds);
    }

    public HelperStateRecyclerViewAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public abstract View getEmptyView(ViewGroup parent);

    public abstract View getErrorView(ViewGroup parent);

    public abstract View getLoadingView(ViewGroup parent);

    /**
     * The bind hooks do nothing by default. Override them to fill the state row each time it is
     * bound.
     */
    public void bindEmptyView(HelperRecyclerViewHolder holder) {
    }

    public void bindErrorView(HelperRecyclerViewHolder holder) {
    }

    public void bindLoadingView(HelperRecyclerViewHolder holder) {
    }

    /**
     * STATE_LOADING or STATE_ERROR show that row; STATE_NORMAL shows the items, or the empty row
     * when there are none.
     */
    public void setState(int state) {
        this.state = state;
        // A full refresh is used because the item count and every row's view type can change at
        // once.
        notifyDataSetChanged();
    }

    public int getState() {
        // Example: STATE_NORMAL with 0 items reports STATE_EMPTY, and with 3 items it reports
        // STATE_NORMAL.
        if (state == STATE_NORMAL && super.getItemCount() == 0) {
            return STATE_EMPTY;
        }
        return state;
    }

    @Override
    public void setListAll(List<T> list) {
        // A new list clears a loading or error state, so the items show again.
        state = STATE_NORMAL;
        super.setListAll(list);
    }

    @Override
    public int getItemCount() {
        // Example: loading with 20 items reports 1; normal with 20 items reports 20.
        return getState() == STATE_NORMAL ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int current = getState();
        if (current != STATE_NORMAL) {
            return TYPE_STATE + current;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item view types are assumed to stay below 1000. An item type at 1000 or above would be
        // treated as a state row.
        if (viewType >= TYPE_STATE) {
            View view = null;
            switch (viewType - TYPE_STATE) {
                case STATE_EMPTY:
                    view = getEmptyView(parent);
                    break;
                case STATE_ERROR:
                    view = getErrorView(parent);
                    break;
                case STATE_LOADING:
                    view = getLoadingView(parent);
                    break;
            }
            if (view == null) {
                // A blank View stands in when a factory returns null, so the holder always wraps a
                // real view and the row shows nothing.
                view = new View(mContext);
            }
            return new HelperRecyclerViewHolder(mContext, view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType >= TYPE_STATE) {
            HelperRecyclerViewHolder stateHolder = (HelperRecyclerViewHolder) holder;
            switch (viewType - TYPE_STATE) {
                case STATE_EMPTY:
                    bindEmptyView(stateHolder);
                    break;
                case STATE_ERROR:
                    bindErrorView(stateHolder);
                    break;
                case STATE_LOADING:
                    bindLoadingView(stateHolder);
                    break;
            }
            // Returning early skips item binding: the state row's holder holds none of the item
            // layout's views.
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
