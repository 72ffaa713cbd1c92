/*
 * Scroll listener base that reduces RecyclerView callbacks to two hooks. onScrolledAtEnd says
 * whether the last visible item has just moved onto the final item, and onScrollEvent passes the
 * new scroll state together with the previous one. Both hooks do nothing by default, so subclasses
 * override only what they need. The remembered position and state persist across calls, so each
 * instance tracks a single list.
 */
package com.calsalio.slznapp.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerView 滑动监听
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Adapter position of the last laid-out child at the previous qualifying scroll; -1 before
     * any.
     */
    private int lastPosition = -1;
    /**
     * Previous scroll state, handed to onScrollEvent as lastState; starts idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * 滚动时判断是否刚滚动到最后一项
     *
     * @param recyclerView
     * @param dx           横向滚动的距离
     * @param dy           上下滚动的距离
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.Adapter adapter;
        adapter = recyclerView.getAdapter();
        // An empty or missing adapter reports false and leaves lastPosition as it was.
        if (adapter == null || adapter.getItemCount() == 0) {
            onScrolledAtEnd(recyclerView, dx, dy, false);
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            onScrolledAtEnd(recyclerView, dx, dy, false);
            return;
        }
        // With one child or none, nothing is reported and lastPosition is not updated.
        if (layoutManager.getChildCount() <= 1) {
            return;
        } else {
            // The last attached child is taken as the bottom-most visible item.
            View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            int position = layoutManager.getPosition(lastChild);

            // True only on the step from the second-to-last item to the last one. With 20 items,
            // moving 18 to 19 gives true, and later scrolls while 19 stays last give false because
            // lastPosition is now 19. A jump from 17 straight to 19 also gives false.
            boolean reachBottom = lastPosition == layoutManager.getItemCount() - 2 && position == layoutManager.getItemCount() - 1;
            onScrolledAtEnd(recyclerView, dx, dy, reachBottom);
            lastPosition = position;
        }
    }


    /**
     * 滚动时调用，列表为空或child多于1个时才会回调
     *
     * @param recyclerView
     * @param dx           横向滚动的距离
     * @param dy           上下滚动的距离
     * @param isAtBottom   是否刚滚动到最后一项
     */
    public void onScrolledAtEnd(RecyclerView recyclerView, int dx, int dy, boolean isAtBottom) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Called before scrollState is updated, so the hook receives the state being left.
        onScrollEvent(recyclerView, newState, scrollState);
        scrollState = newState;
    }

    /**
     * 滚动事件，通过newState获取当前状态，并通过lastState获取之前状态
     * 状态被触发变化时调用
     * <p/>
     * RecyclerView.SCROLL_STATE_IDLE       滚动停止
     * RecyclerView.SCROLL_STATE_DRAGGING   拖动开始
     * RecyclerView.SCROLL_STATE_SETTLING   滑动开始
     *
     * @param recyclerView
     * @param newState
     * @param lastState
     */
    public void onScrollEvent(RecyclerView recyclerView, int newState, int lastState) {
    }
}
