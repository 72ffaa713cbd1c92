package com.calsalio.slznapp.ui.widget.health.punchrecord;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with pages 1, 2, ... when the list end is reached. It requires a
 * LinearLayoutManager; any other manager throws ClassCastException.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    //current page num
    private int page = 0;

    //item count when the last load finished
    private int previousTotal = 0;

    //flag if loading data now
    private boolean loading = true;

    private int firstVisiblePosition;// position of the first visible item
    private int childCount; //The view count in screen
    private int itemCount; // the count of all


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        childCount = recyclerView.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        // loading starts true, so the first callback only records the item count. If a load adds
        // no items, loading stays true and no further page is requested.
        if (loading) {
            if (itemCount > previousTotal) {
                loading = false;
                previousTotal = itemCount;
            }
        }
        if (!loading) {
            // Example: with 21 items and 7 on screen, a load triggers once the first visible
            // position is 14.
            if ((itemCount - childCount) <= firstVisiblePosition) {
                page += 1;
                onLoadMore(page);
                loading = true;
            }
        }
    }


    public abstract void onLoadMore(int currentPage);
}
