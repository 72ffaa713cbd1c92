/*
 * Lets the rows of one HelpRecyclerViewDragAdapter be reordered by long-press drag, with swiping
 * turned off. getMovementFlags and onMove only accept holders that isAdapterItem matches. Each
 * drag reaches the adapter as onItemDragStart, then onItemDragMoving for each step, then
 * onItemDragEnd.
 */
package com.calsalio.recyclerview.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;

/**
 * ItemTouchHelper callback that lets the items of a HelpRecyclerViewDragAdapter be dragged by a
 * long press in the directions set with setDragMoveFlags (up and down by default). Rows of other
 * adapters (refresh header, header views, footer of a wrapping list) don't move.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final HelpRecyclerViewDragAdapter<?> mAdapter;
    private int mDragMoveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

    public ItemDragCallback(HelpRecyclerViewDragAdapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setDragMoveFlags(int dragMoveFlags) {
        mDragMoveFlags = dragMoveFlags;
    }

    private boolean isAdapterItem(RecyclerView.ViewHolder viewHolder) {
        // Rows bound by another adapter, or holders that have lost their position, fail this
        // check.
        return viewHolder.getBindingAdapter() == mAdapter && viewHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper reads this on each long press, so the adapter's flag can be changed at
        // any time.
        return mAdapter.isItemDraggable();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isAdapterItem(viewHolder)) {
            // Zero flags mean ItemTouchHelper never picks up this row.
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(mDragMoveFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rejecting a target outside the adapter keeps a dragged row from passing header or footer
        // rows.
        if (!isAdapterItem(source) || !isAdapterItem(target)) {
            return false;
        }
        mAdapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && isAdapterItem(viewHolder)) {
            mAdapter.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A holder that has lost its position by now gets no onItemDragEnd.
        if (isAdapterItem(viewHolder)) {
            mAdapter.onItemDragEnd(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // swiping is off (isItemViewSwipeEnabled)
    }
}
