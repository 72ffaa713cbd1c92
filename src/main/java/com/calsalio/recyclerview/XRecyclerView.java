/*
 * Wraps the caller's adapter in WrapAdapter so that one list holds, in order, the refresh header
 * row, the added header views, the caller's items, the added footer views and the load-more footer
 * row. Touch events pull the refresh header open, and an idle scroll near the end starts a
 * load-more. Both flows hand off to LoadingListener and wait for the caller to end them with
 * refreshComplete, loadMoreComplete or setNoMore. DataObserver moves the inner adapter's change
 * notices down by headerOffset, and the enable flags and view lists decide every row position, so
 * changing any of them redraws the whole list. The grid span lookup is wrapped only if a
 * GridLayoutManager is already set when the adapter attaches.
 */
package com.calsalio.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calsalio.recyclerviewsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-down-to-refresh and load-more-at-the-end. The adapter given to
 * setAdapter is wrapped: position 0 is the refresh header (while pull refresh is on), then the
 * header views, then the adapter's items, then the load-more footer (while loading more is on).
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The finger's vertical movement is divided by this before the header grows, so a 90 px drag
     * opens the header by 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * These view types sit above the usual small ones: header views get HEADER_INIT_INDEX plus
     * their index and footer views get FOOTER_INIT_INDEX plus theirs. getItemViewType throws if
     * the inner adapter returns one of them.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    private static final int FOOTER_INIT_INDEX = 20000;

    /**
     * True from the call to onLoadMore until loadMoreComplete or setNoMore; while it is set, no
     * second load-more starts.
     */
    private boolean isLoadingData = false;
    /**
     * While true, no load-more starts. refreshComplete, reset and setNoMore(false) clear it.
     */
    private boolean isNoMore = false;
    /**
     * Decides whether position 0 is the refresh header row, so every other row's position depends
     * on it.
     */
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * List order is row order, and each view's index is also part of its view type.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private BaseRefreshHeader mRefreshHeader;
    private BaseLoadingFooter mLoadingFooter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    /**
     * Raw screen Y of the last touch event, or -1 when no drag is being tracked.
     */
    private float mLastY = -1;
    /**
     * One observer for the object's lifetime, moved to each new inner adapter in setAdapter.
     */
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The defaults make sure a header and footer always exist. The setters below forward to
        // them without a null check, which is why setRefreshHeader and setLoadingMoreFooter ignore
        // null.
        mRefreshHeader = new SimpleRefreshHeader(context);
        mLoadingFooter = new SimpleLoadingFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Only a real change redraws, because toggling adds or removes row 0 and shifts every
        // position.
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            notifyWrapperChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            // Putting the footer in the complete state hides the default footer and ends any
            // loading text it showed.
            if (!enabled) {
                mLoadingFooter.setState(BaseLoadingFooter.STATE_COMPLETE);
            }
            notifyWrapperChanged();
        }
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setRefreshHeader(BaseRefreshHeader refreshHeader) {
        // A null argument is ignored and the current header stays.
        if (refreshHeader != null) {
            mRefreshHeader = refreshHeader;
            notifyWrapperChanged();
        }
    }

    public BaseRefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void setLoadingMoreFooter(BaseLoadingFooter footer) {
        if (footer != null) {
            mLoadingFooter = footer;
            notifyWrapperChanged();
        }
    }

    public BaseLoadingFooter getLoadingMoreFooter() {
        return mLoadingFooter;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingFooter.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    /**
     * Adds a view shown after the refresh header and before the items.
     */
    public void addHeaderView(View view) {
        // Header positions and view types are index based, so adding a view renumbers the rows
        // after it and needs a full redraw.
        mHeaderViews.add(view);
        notifyWrapperChanged();
    }

    public void removeHeaderView(View view) {
        // Redraws only if the view was in the list.
        if (mHeaderViews.remove(view)) {
            notifyWrapperChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /**
     * Adds a view shown after the items and before the load-more footer.
     */
    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyWrapperChanged();
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyWrapperChanged();
        }
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    /**
     * Ends a refresh: the header shows done and folds away, and loading more is possible again.
     */
    public void refreshComplete() {
        // setNoMore(false) also clears isLoadingData and puts the footer in the complete state, so
        // after a refresh, loading more can start again.
        mRefreshHeader.refreshComplete();
        setNoMore(false);
    }

    /**
     * Ends a load-more: the footer goes back from loading (or stays at no-more).
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        // The footer shows no-more if setNoMore(true) came earlier, otherwise complete.
        mLoadingFooter.setState(isNoMore ? BaseLoadingFooter.STATE_NOMORE : BaseLoadingFooter.STATE_COMPLETE);
    }

    /**
     * noMore true: the end is reached, the footer says so and no more loads start until a
     * refresh completes or setNoMore(false).
     */
    public void setNoMore(boolean noMore) {
        // Clearing the flag here means setNoMore also ends a load that is still running.
        isLoadingData = false;
        isNoMore = noMore;
        mLoadingFooter.setState(noMore ? BaseLoadingFooter.STATE_NOMORE : BaseLoadingFooter.STATE_COMPLETE);
    }

    public void noMoreLoading() {
        setNoMore(true);
    }

    /**
     * Ends whatever is running, refresh and load-more both.
     */
    public void reset() {
        // setNoMore(false) clears both flags first, so loadMoreComplete then picks the complete
        // state, and refreshComplete folds the header.
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    /**
     * true opens the header as if pulled and released, and asks the listener to refresh.
     */
    public void setRefreshing(boolean refreshing) {
        // All three must hold: with refresh turned off or no listener set, the call does nothing,
        // not even to the header.
        if (refreshing && pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.setState(BaseRefreshHeader.STATE_REFRESHING);
            View headerView = mRefreshHeader.getHeaderView();
            // An unspecified measure gives the header's natural height. onMove then grows it by
            // that much, from 0 to full for the default header. The state is already refreshing,
            // so the move does not change the text.
            headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mRefreshHeader.onMove(headerView.getMeasuredHeight());
            mLoadingListener.onRefresh();
        }
    }

    public void refresh() {
        setRefreshing(true);
    }

    public boolean isLoadingMore() {
        return isLoadingData;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old inner adapter is detached from the observer so its changes stop reaching this
        // list.
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Registered after the wrapper is installed, so inner notices always find mWrapAdapter
        // set.
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * The adapter given to setAdapter (getAdapter gives the wrapping one the list shows).
     */
    public Adapter getOriginalAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.adapter;
    }

    private void notifyWrapperChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private int headerOffset() {
        // Number of rows before the first inner item. With pull refresh on and two header views it
        // is 3, so inner item 0 is at wrapped position 3.
        return (pullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A load-more starts only when scrolling has stopped, a listener exists, nothing is
        // loading, loading more is on and the end was not reached.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        // Positions here are wrapped positions, and total counts header and footer rows too.
        int lastVisible = findLastVisibleItemPosition(layoutManager);
        int total = layoutManager.getItemCount();
        // Example: 23 rows, 10 shown, last visible 22 starts a load. A list whose rows all fit on
        // screen never does, and nothing starts while the header is refreshing or done.
        if (lastVisible >= total - 1 && total > layoutManager.getChildCount()
                && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
            // The flag is set before the listener runs, so a scroll during the callback cannot
            // start a second load.
            isLoadingData = true;
            mLoadingFooter.setState(BaseLoadingFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    private int findLastVisibleItemPosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // Gives one last position per span; the largest is the last visible row.
            int[] into = staggered.findLastVisibleItemPositions(null);
            int max = into[0];
            for (int value : into) {
                max = Math.max(max, value);
            }
            return max;
        }
        // For other layout managers, the adapter position of the last child view is used.
        return getChildAdapterPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
    }

    /** The refresh header is at the top when it is laid out in this list. */
    private boolean isOnTop() {
        View headerView = mRefreshHeader.getHeaderView();
        // The header is attached to this list only while its row is laid out, so a pull counts
        // only near the top.
        return pullRefreshEnabled && headerView.getParent() == this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a down, such as after a child took the down, starts at delta
        // 0 instead of jumping.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled open and not yet refreshing, returning false
                    // keeps the event from super, so the list does not scroll during the pull.
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            // Up, cancel and any other action, including a second finger's pointer events, ends
            // the drag and asks the header whether to refresh.
            default:
                mLastY = -1;
                // releaseAction runs first and always animates the header; the listener is called
                // only when this release started a refresh.
                if (isOnTop() && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Moves each inner position down by headerOffset. Example: an insert of 2 at inner position 0
     * with offset 3 becomes an insert at wrapped positions 3 and 4.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full change notice also redraws the header and footer rows.
            notifyWrapperChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + headerOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + headerOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends of the move are shifted by the same offset.
            mWrapAdapter.notifyItemMoved(fromPosition + headerOffset(), toPosition + headerOffset());
        }
    }

    /**
     * Marks rows that belong to this list rather than the inner adapter, so lifecycle calls for
     * them are not passed on.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the refresh header, the header views and the footer around the caller's adapter.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isRefreshHeader(int position) {
            return pullRefreshEnabled && position == 0;
        }

        private boolean isHeader(int position) {
            int start = pullRefreshEnabled ? 1 : 0;
            // With pull refresh on and two header views, positions 1 and 2 are headers.
            return position >= start && position < start + mHeaderViews.size();
        }

        private boolean isFooter(int position) {
            // The load-more footer is always the last row, and exists only while loading more is
            // on.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        /** Index into the footer views, or -1. */
        private int footerViewIndex(int position) {
            // Example: offset 3, 10 inner items, 2 footer views gives positions 13 and 14 indexes
            // 0 and 1; position 15 gives 2, out of range, so -1.
            int index = position - headerOffset() - adapter.getItemCount();
            return index >= 0 && index < mFooterViews.size() ? index : -1;
        }

        boolean isFixed(int position) {
            // True for every row that is not an inner item.
            return isRefreshHeader(position) || isHeader(position) || footerViewIndex(position) >= 0 || isFooter(position);
        }

        @Override
        public int getItemCount() {
            // Example: offset 3 plus 10 items plus 2 footer views plus the load-more row gives 16.
            return headerOffset() + adapter.getItemCount() + mFooterViews.size() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeader(position)) {
                // With pull refresh on, position 1 gets type 10002.
                return HEADER_INIT_INDEX + position - (pullRefreshEnabled ? 1 : 0);
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            if (footerViewIndex(position) >= 0) {
                return FOOTER_INIT_INDEX + footerViewIndex(position);
            }
            // A colliding inner type would be served a header or footer view by
            // onCreateViewHolder, hence the exception.
            int type = adapter.getItemViewType(position - headerOffset());
            if (type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER
                    || (type >= HEADER_INIT_INDEX && type < HEADER_INIT_INDEX + mHeaderViews.size())
                    || (type >= FOOTER_INIT_INDEX && type < FOOTER_INIT_INDEX + mFooterViews.size())) {
                throw new IllegalStateException("XRecyclerView keeps its own view types for header and footer rows");
            }
            return type;
        }

        @Override
        public long getItemId(int position) {
            if (isFixed(position)) {
                // Fixed rows have no stable id.
                return NO_ID;
            }
            return adapter.getItemId(position - headerOffset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // There is one view per fixed type, so every holder made for that type wraps the
                // same view.
                return new FixedViewHolder(detach(mRefreshHeader.getHeaderView()));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(detach(mLoadingFooter.getFooterView()));
            }
            if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
                return new FixedViewHolder(detach(mHeaderViews.get(viewType - HEADER_INIT_INDEX)));
            }
            if (viewType >= FOOTER_INIT_INDEX && viewType < FOOTER_INIT_INDEX + mFooterViews.size()) {
                return new FixedViewHolder(detach(mFooterViews.get(viewType - FOOTER_INIT_INDEX)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        /** A fixed row view is reused across adapters: take it out of an old parent first. */
        private View detach(View view) {
            // A view can have only one parent; a view still in an old list or adapter must be
            // removed before the RecyclerView can add it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Existing RecyclerView params are kept, so the default header's height 0, which is
            // how it hides, survives.
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed views are built once and have nothing to bind.
            if (isFixed(position)) {
                return;
            }
            adapter.bindViewHolder(holder, position - headerOffset());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isFixed(position)) {
                return;
            }
            // An empty payload list means a full rebind.
            if (payloads.isEmpty()) {
                adapter.bindViewHolder(holder, position - headerOffset());
            } else {
                adapter.onBindViewHolder(holder, position - headerOffset(), payloads);
            }
        }

        @Override
        public int findRelativeAdapterPositionIn(Adapter<? extends ViewHolder> inner, ViewHolder viewHolder, int localPosition) {
            // Lets getBindingAdapterPosition give inner positions. Local 5 with offset 3 gives 2,
            // and header or footer rows give NO_POSITION.
            if (inner == adapter) {
                int position = localPosition - headerOffset();
                return position >= 0 && position < adapter.getItemCount() ? position : NO_POSITION;
            }
            return inner == this ? localPosition : NO_POSITION;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            adapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                // The lookup that was there before is kept and asked with inner positions; fixed
                // rows take the whole width.
                final GridLayoutManager.SpanSizeLookup inner = gridManager.getSpanSizeLookup();
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isFixed(position)) {
                            return gridManager.getSpanCount();
                        }
                        return inner == null ? 1 : inner.getSpanSize(position - headerOffset());
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The layout position is a wrapped position, matching what isFixed expects.
            int position = holder.getLayoutPosition();
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, fixed rows span all columns.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFixed(position)) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            // The inner adapter only sees holders it created.
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFailedToRecycleView(ViewHolder holder) {
            // For fixed rows, false is returned and the inner adapter is not asked.
            return !(holder instanceof FixedViewHolder) && adapter.onFailedToRecycleView(holder);
        }
    }

    /**
     * The header used until setRefreshHeader gives another: a line of text whose height follows
     * the pull.
     */
    static class SimpleRefreshHeader extends LinearLayout implements CustomRefreshHeader {
        private final TextView mStatusText;
        /**
         * Natural height: the pull past which release refreshes, and the height the header rests
         * at while refreshing.
         */
        private final int mMeasuredHeight;
        private int mState = STATE_NORMAL;

        SimpleRefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mStatusText = new TextView(context);
            mStatusText.setGravity(Gravity.CENTER);
            mStatusText.setText(R.string.xrv_header_hint_normal);
            // 16 dp converted to pixels.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            mStatusText.setPadding(0, pad, 0, pad);
            addView(mStatusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Measured once while it still wraps its content, before the zero height below is set.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mMeasuredHeight = getMeasuredHeight();
            // The row's layout height is the visible height, and 0 hides it.
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        @Override
        public View getHeaderView() {
            return this;
        }

        @Override
        public void setArrowImageView(int resid) {
            // text header: no arrow to show
        }

        @Override
        public void setProgressStyle(int style) {
            // text header: no progress indicator
        }

        @Override
        public int getState() {
            return mState;
        }

        @Override
        public int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Negative heights such as WRAP_CONTENT read as 0.
            return lp == null ? 0 : Math.max(lp.height, 0);
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(height, 0);
            setLayoutParams(lp);
        }

        @Override
        public boolean isRefreshHreader() {
            return mState != STATE_NORMAL;
        }

        @Override
        public void onMove(float delta) {
            // A hidden header opens only on a downward move. The int cast drops fractions, so a 2
            // px drag, 0.67 after DRAG_RATE, adds nothing.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                // The text follows the pull only while normal or release-to-refresh; refreshing
                // and done are left alone.
                if (mState <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean refresh = false;
            // Example with natural height 80: released at 120 it starts refreshing and settles at
            // 80; released at 50 it folds to 0. If it was already refreshing, it returns false so
            // the listener is not called again.
            if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                refresh = true;
            }
            smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
            return refresh;
        }

        @Override
        public void refreshComplete() {
            setState(STATE_DONE);
            smoothScrollTo(0);
            // back to the pull hint once the header has folded away
            postDelayed(() -> setState(STATE_NORMAL), 300);
        }

        private void smoothScrollTo(int destHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            animator.setDuration(300);
            // Each animation frame sets the height, which relayouts the row.
            animator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
            animator.start();
        }

        @Override
        public void setState(int state) {
            // Repeated states skip setting the text again.
            if (state == mState) {
                return;
            }
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mStatusText.setText(R.string.xrv_header_hint_release);
                    break;
                case STATE_REFRESHING:
                    mStatusText.setText(R.string.xrv_refreshing);
                    break;
                case STATE_DONE:
                    mStatusText.setText(R.string.xrv_refresh_done);
                    break;
                default:
                    mStatusText.setText(R.string.xrv_header_hint_normal);
                    break;
            }
            mState = state;
        }
    }

    /**
     * The footer used until setLoadingMoreFooter gives another: a line of text, shown while
     * loading and at the end of the list, hidden otherwise.
     */
    static class SimpleLoadingFooter extends TextView implements RefreshFooter {
        /**
         * Starts as complete, which the constructor shows by hiding the view.
         */
        private int mState = STATE_COMPLETE;
        private String loadingHint;
        private String noMoreHint;
        private String loadingDoneHint;

        SimpleLoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12 dp converted to pixels.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            loadingHint = context.getString(R.string.xrv_loading);
            noMoreHint = context.getString(R.string.xrv_nomore_loading);
            loadingDoneHint = context.getString(R.string.xrv_loading_done);
            // RecyclerView params here are kept by detach when the row is created.
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setVisibility(GONE);
        }

        @Override
        public boolean isLoadingMore() {
            return mState == STATE_LOADING;
        }

        @Override
        public void setState(int state) {
            mState = state;
            switch (state) {
                case STATE_LOADING:
                    setText(loadingHint);
                    setVisibility(VISIBLE);
                    break;
                case STATE_NOMORE:
                    setText(noMoreHint);
                    setVisibility(VISIBLE);
                    break;
                // Complete and any unknown state show the done hint and hide the footer.
                default:
                    setText(loadingDoneHint);
                    setVisibility(GONE);
                    break;
            }
        }

        @Override
        public View getFooterView() {
            return this;
        }

        @Override
        public void setProgressStyle(int style) {
            // text footer: no progress indicator
        }

        @Override
        public void setLoadingHint(String hint) {
            // A new hint shows only at the next setState.
            loadingHint = hint;
        }

        @Override
        public void setNoMoreHint(String hint) {
            noMoreHint = hint;
        }

        @Override
        public void setLoadingDoneHint(String hint) {
            loadingDoneHint = hint;
        }
    }
}
