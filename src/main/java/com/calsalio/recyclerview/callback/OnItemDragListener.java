package com.calsalio.recyclerview.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callbacks: start once, then moving as the dragged item passes other items, then end once.
 */
public interface OnItemDragListener {
    /**
     * item 拖拽开始时，返回 开始拖动的item
     * @param viewHolder
     * @param position
     */
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * item 拖动位置时，返回拖动时经过的第一个item
     * @param firstViewHolder
     * @param firstPos
     * @param approachViewHolder
     * @param approachPos
     */
    void onItemDragMoving(RecyclerView.ViewHolder firstViewHolder, int firstPos, RecyclerView.ViewHolder approachViewHolder, int approachPos);

    /**
     * item 移动完成时
     * @param viewHolder
     * @param position
     */
    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position);
}
