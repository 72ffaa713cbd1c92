package com.calsalio.recyclerview.recycler;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.callback.OnItemDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Helper adapter whose items can be reordered by long-press dragging once enableDragItem is
 * called with the ItemTouchHelper that an ItemDragCallback drives.
 *
 * @param <T> item type
 */
public abstract class HelpRecyclerViewDragAdapter<T> extends HelperRecyclerViewAdapter<T> {

    private boolean itemDraggable;
    private ItemTouchHelper mItemTouchHelper;
    private OnItemDragListener mOnItemDragListener;

    public HelpRecyclerViewDragAdapter(List<T> mList, Context context, int... layoutIds) {
        super(mList, context, layoutIds);
    }

    public HelpRecyclerViewDragAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        itemDraggable = true;
        mItemTouchHelper = itemTouchHelper;
    }

    public void disableDragItem() {
        itemDraggable = false;
        mItemTouchHelper = null;
    }

    public boolean isItemDraggable() {
        return itemDraggable && mItemTouchHelper != null;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        mOnItemDragListener = onItemDragListener;
    }

    /**
     * Position of a holder in this adapter's list (header rows of a wrapping list not counted).
     */
    protected int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getBindingAdapterPosition();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null && itemDraggable) {
            mOnItemDragListener.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder));
        }
    }

    /**
     * Moves the dragged item to the target's place, shifting the items between them by one.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        if (from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        if (mOnItemDragListener != null && itemDraggable) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null && itemDraggable) {
            mOnItemDragListener.onItemDragEnd(viewHolder, getViewHolderPosition(viewHolder));
        }
    }
}
