/*
 * Lays out one child view per adapter item in rows that wrap when the next child would pass the
 * available width. fillViews discards all children and asks the adapter for new views with nothing
 * to reuse; it runs on setAdapter and on every change or invalidation the adapter reports.
 * onMeasure and onLayout walk the children with the same wrapping rule, the first to size the
 * group and the second to place each child.
 */
package com.calsalio.appliances.baseui.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list whose item views flow from left to right and wrap onto the next row, with a gap of
 * dividerWidth between items of a row and dividerHeight between rows.
 */
public class CustomListView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(CustomListView parent, View view, int position, long id);
    }

    private CustomAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mDividerWidth;
    private int mDividerHeight;
    /**
     * Both callbacks rebuild the whole child list, so any change reloads every item view.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestLayout();
    }

    public CustomAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CustomAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(v -> {
                // The listener and item id are read at click time; position is the index the view
                // was made for.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, child, position, mAdapter.getItemId(position));
                }
            });
            addView(child);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width there is no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a first child that is wider than the row on that row instead of leaving
            // an empty one. Example, width 100, divider 10, children 40 wide: the first two start
            // at x 0 and 50, the third would end at 140 and wraps.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + mDividerHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w + mDividerWidth;
            // x already holds a trailing divider, so it is taken off; in the example the widest
            // row is 90.
            widest = Math.max(widest, x - mDividerWidth);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure, so rows land where they were measured; the two loops must
            // change together.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + mDividerHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mDividerWidth;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
