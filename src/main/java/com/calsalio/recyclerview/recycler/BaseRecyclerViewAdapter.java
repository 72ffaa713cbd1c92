package com.calsalio.recyclerview.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over one data list. Each item is shown with one of the layouts given to the
 * constructor: checkLayout picks the index into those layouts (0 when not overridden).
 *
 * @param <T> item type
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected LayoutInflater mLInflater;
    protected List<T> mList;
    protected int[] layoutIds;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseRecyclerViewAdapter(List<T> mList, Context context, int... layoutIds) {
        this.mContext = context;
        this.mLInflater = LayoutInflater.from(context);
        this.mList = mList == null ? new ArrayList<T>() : mList;
        this.layoutIds = layoutIds;
    }

    public BaseRecyclerViewAdapter(Context context, int... layoutIds) {
        this(null, context, layoutIds);
    }

    /**
     * Index into the constructor's layouts for this item; override for lists with several layouts.
     */
    public int checkLayout(T item, int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutIds == null || layoutIds.length < 2) {
            return 0;
        }
        return checkLayout(getData(position), position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutIds == null || viewType < 0 || viewType >= layoutIds.length) {
            throw new IllegalArgumentException("no layout for view type " + viewType);
        }
        View itemView = mLInflater.inflate(layoutIds[viewType], parent, false);
        return createHolder(itemView);
    }

    protected BaseRecyclerViewHolder createHolder(View itemView) {
        return new BaseRecyclerViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        final T item = getData(position);
        // The item listeners go first, so that listeners a subclass sets on the row in onBindData win.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, item, dataIndex(holder, position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, item, dataIndex(holder, position));
                return true;
            }
            return false;
        });
        onBindData(holder, position, item);
    }

    /**
     * The holder's index in this adapter's list now (a wrapping list with header rows maps it
     * back), or the bound position when the holder is no longer laid out.
     */
    private int dataIndex(BaseRecyclerViewHolder holder, int boundPosition) {
        int pos = holder.getBindingAdapterPosition();
        return pos == RecyclerView.NO_POSITION ? boundPosition : pos;
    }

    protected abstract void onBindData(BaseRecyclerViewHolder holder, int position, T item);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    public T getData(int position) {
        return mList.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Replaces the whole list with a copy of list (null clears it) and redraws.
     */
    public void setListAll(List<T> list) {
        if (list != mList) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void addItemsToLast(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addAll(int position, Collection<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mList.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void add(T item) {
        mList.add(item);
        notifyItemInserted(mList.size() - 1);
    }

    public void add(int position, T item) {
        mList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(T item) {
        int index = mList.indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    public void remove(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() - position);
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }
}
