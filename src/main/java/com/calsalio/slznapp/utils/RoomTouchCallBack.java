package com.calsalio.slznapp.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the room list: a long press drags a row up or down and each step is passed
 * to the listener with the adapter positions it moved from and to. Rows are not swiped here; the
 * swipe menu of each row does that.
 */
public class RoomTouchCallBack extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    private final ItemMoveListener itemMoveListener;

    public RoomTouchCallBack(ItemMoveListener itemMoveListener) {
        this.itemMoveListener = itemMoveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        itemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
