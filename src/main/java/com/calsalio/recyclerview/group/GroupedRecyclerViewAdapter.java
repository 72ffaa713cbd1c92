package com.calsalio.recyclerview.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list made of groups: each group is an optional header row, its child rows and
 * an optional footer row, in that order. Subclasses say how many groups and children there are
 * and which layouts they use; each bind gets the group's item from getGroups().
 *
 * @param <T> group item type
 */
public abstract class GroupedRecyclerViewAdapter<T> extends RecyclerView.Adapter<HelperRecyclerViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    protected List<T> mGroups;
    private OnChildClickListener mOnChildClickListener;
    /** Rows of each group as the list last heard of them; null until the whole set is announced. */
    private int[] mShownRows;

    public GroupedRecyclerViewAdapter(Context context, List<T> groups) {
        mContext = context;
        mGroups = groups == null ? new ArrayList<T>() : groups;
    }

    public GroupedRecyclerViewAdapter(Context context) {
        this(context, null);
    }

    /** Shows groups in place of the current ones (null: none). */
    public void setGroups(List<T> groups) {
        mGroups = groups == null ? new ArrayList<T>() : groups;
        changeDataSet();
    }

    /** The item of one group, or null where there is none. */
    public T getGroup(int groupPosition) {
        return groupPosition >= 0 && groupPosition < mGroups.size() ? mGroups.get(groupPosition) : null;
    }

    /** Tells the list that every row may have changed. */
    public void changeDataSet() {
        snapshotRows();
        notifyDataSetChanged();
    }

    /**
     * Tells the list that rows came into one group after its header (its children, and a footer
     * that comes with them), so that only those are animated in.
     */
    public void insertChildren(int groupPosition) {
        int[] shown = mShownRows;
        if (shown == null || shown.length != getGroupCount()) {
            changeDataSet();
            return;
        }
        int added = countGroupItem(groupPosition) - shown[groupPosition];
        shown[groupPosition] += Math.max(added, 0);
        if (added > 0) {
            notifyItemRangeInserted(firstChildRow(groupPosition, shown), added);
        }
    }

    /** Tells the list that rows of one group after its header went away (see insertChildren). */
    public void removeChildren(int groupPosition) {
        int[] shown = mShownRows;
        if (shown == null || shown.length != getGroupCount()) {
            changeDataSet();
            return;
        }
        int removed = shown[groupPosition] - countGroupItem(groupPosition);
        shown[groupPosition] -= Math.max(removed, 0);
        if (removed > 0) {
            notifyItemRangeRemoved(firstChildRow(groupPosition, shown), removed);
        }
    }

    private int firstChildRow(int groupPosition, int[] shown) {
        int row = 0;
        for (int i = 0; i < groupPosition; i++) {
            row += shown[i];
        }
        return row + (hasHeader(groupPosition) ? 1 : 0);
    }

    private void snapshotRows() {
        int[] shown = new int[getGroupCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = countGroupItem(i);
        }
        mShownRows = shown;
    }

    public List<T> getGroups() {
        return mGroups;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, T item);

    public abstract void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, T item);

    public abstract void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, T item);

    /** Rows of one group: header, children and footer. */
    public int countGroupItem(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
        }
        return count;
    }

    /** The group that the row at position belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the row at position within its group's children, or -1 for a header or footer. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int first = 0;
        for (int i = 0; i < groupPosition; i++) {
            first += countGroupItem(i);
        }
        int index = position - first - (hasHeader(groupPosition) ? 1 : 0);
        return index >= 0 && index < getChildrenCount(groupPosition) ? index : -1;
    }

    @Override
    public int getItemViewType(int position) {
        int groupPosition = getGroupPositionForPosition(position);
        if (groupPosition < 0) {
            throw new IndexOutOfBoundsException("no group row at " + position);
        }
        int first = 0;
        for (int i = 0; i < groupPosition; i++) {
            first += countGroupItem(i);
        }
        if (hasHeader(groupPosition) && position == first) {
            return TYPE_HEADER;
        }
        if (hasFooter(groupPosition) && position == first + countGroupItem(groupPosition) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    /** In a grid, a group's header and footer take the whole row, each child one cell. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_CHILD ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new HelperRecyclerViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final HelperRecyclerViewHolder holder, int position) {
        final int type = getItemViewType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        final T item = groupPosition < mGroups.size() ? mGroups.get(groupPosition) : null;
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition, item);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition, item);
        } else {
            final int childPosition = getChildPositionForPosition(groupPosition, position);
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (mOnChildClickListener != null && current != RecyclerView.NO_POSITION) {
                    int currentGroup = getGroupPositionForPosition(current);
                    int currentChild = getChildPositionForPosition(currentGroup, current);
                    mOnChildClickListener.onChildClick(this, holder, currentGroup, currentChild, getGroup(currentGroup));
                }
            });
            onBindChildViewHolder(holder, groupPosition, childPosition, item);
        }
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, HelperRecyclerViewHolder holder, int groupPosition, int childPosition, Object item);
    }
}
