/*
 * Shows a list as a wheel of 2*sideCount+1 fixed-height rows, in which the centre row is the
 * selection. scrollToCurrent puts the current item's row sideCount rows below the top. When
 * scrolling settles, snapToCentre reads the row in the middle, stores its data index in mCurrent,
 * realigns the list and reports any change. Data lives in an ArrayWheelAdapter, which the first
 * setWheelData creates if none was set. A change of selection or data refills the linked wheel
 * from mLinkedData, keyed by String.valueOf of the selected item, so chained wheels update in
 * turn.
 */
package com.calsalio.appliances.baseui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A wheel picker: a list of texts in which the row at the centre is the selection. Scrolling
 * snaps a row to the centre and reports it; a wheel can drive a linked wheel, whose data then
 * follows the selected item (province → cities). An extra text (a unit) is drawn right of the
 * centre row.
 */
public class WheelView<T> extends ListView {

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /** Colours (ints) and text sizes (sp) of the rows. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 18;

        public WheelViewStyle() {
        }

        public WheelViewStyle(Context context) {
        }
    }

    /**
     * Converted to pixels in the constructor; used until setWheelSize is called.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private ArrayWheelAdapter<T> mAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private int mItemHeight;
    private int mSideCount = 2;
    private boolean mLoop;
    /**
     * A data index, not an adapter row; setSelection clamps it and setWheelData resets it to 0
     * when the new list is shorter.
     */
    private int mCurrent;
    private String mExtraText;
    private final Paint mExtraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelItemSelectedListener<T> mListener;
    private WheelView<T> mLinked;
    /**
     * Lists for the linked wheel, each under the text of an item of this wheel.
     */
    private HashMap<String, List<T>> mLinkedData;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = dp(DEFAULT_ITEM_HEIGHT_DP);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snaps only once motion has stopped, so a fling runs to its end before a row is
                // chosen.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToCentre();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Truncates to whole pixels: 40 dp at density 2.75 gives 110 px.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        // attach must come before setAdapter, because getCount already reads the side count and
        // loop flag through the wheel.
        adapter.attach(this);
        super.setAdapter(adapter);
        scrollToCurrent();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(mStyle.backgroundColor);
        refresh();
    }

    /** Row height in dp and the number of rows shown above (and below) the centre row. */
    public void setWheelSize(int itemHeightDp, int sideCount) {
        mItemHeight = dp(itemHeightDp);
        // A negative count becomes 0, which gives a wheel of one row.
        mSideCount = Math.max(0, sideCount);
        requestLayout();
        refresh();
    }

    int getItemHeight() {
        return mItemHeight;
    }

    int getSideCount() {
        return mSideCount;
    }

    boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        refresh();
    }

    public void setExtraText(String text) {
        mExtraText = text;
        invalidate();
    }

    public void setWheelData(List<T> list) {
        ensureAdapter();
        mAdapter.setData(list);
        // Keeps mCurrent inside the new list: index 4 with a new list of 3 items restarts at 0.
        // The selection listener is not called here.
        if (mCurrent >= getmList().size()) {
            mCurrent = 0;
        }
        scrollToCurrent();
        updateLinked();
    }

    /** The items of the wheel. */
    public List<T> getmList() {
        // Returns an empty list before any adapter exists, so callers can read its size without a
        // null check.
        return mAdapter == null ? new ArrayList<T>() : mAdapter.getData();
    }

    @Override
    public void setSelection(int position) {
        List<T> list = getmList();
        if (list.isEmpty()) {
            mCurrent = 0;
            return;
        }
        // Clamps out-of-range positions: 10 on 5 items selects 4, and -3 selects 0. An empty list
        // resets to 0 without notifying the listener.
        mCurrent = Math.max(0, Math.min(position, list.size() - 1));
        scrollToCurrent();
        selected();
    }

    /** The data index at the centre. */
    public int getCurrentPosition() {
        return mCurrent;
    }

    public int getSelection() {
        return mCurrent;
    }

    public T getSelectionItem() {
        List<T> list = getmList();
        // Relies on mCurrent being in range, which setWheelData and setSelection maintain.
        return list.isEmpty() ? null : list.get(mCurrent);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /** Makes the other wheel show, for each item selected here, the list that setLinkedData maps it to. */
    public void linkWheel(WheelView<T> wheel) {
        mLinked = wheel;
        updateLinked();
    }

    public void setLinkedData(HashMap<String, List<T>> data) {
        mLinkedData = data;
        updateLinked();
    }

    private void ensureAdapter() {
        if (mAdapter == null) {
            setWheelAdapter(new ArrayWheelAdapter<T>(getContext()));
        }
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            scrollToCurrent();
        }
    }

    /**
     * In loop mode this picks the middle copy: with 5 items, index 2 maps to 5*500+2 = 2502.
     * Otherwise the top padding shifts it: index 2 with sideCount 2 is row 4.
     */
    private int rowOf(int index) {
        if (mLoop && !getmList().isEmpty()) {
            int size = getmList().size();
            return size * (ArrayWheelAdapter.LOOP_TIMES / 2) + index;
        }
        return index + mSideCount;
    }

    private void scrollToCurrent() {
        if (mAdapter == null) {
            return;
        }
        // The top visible row is sideCount rows above the item, which puts the item in the centre.
        // notifyDataSetChanged then restyles the rows so that the centre row takes the selected
        // colours.
        int first = rowOf(mCurrent) - mSideCount;
        super.setSelectionFromTop(Math.max(0, first), 0);
        mAdapter.notifyDataSetChanged();
    }

    private void snapToCentre() {
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        int firstRow = getFirstVisiblePosition();
        // If more than half of the top row has scrolled off, the next row counts as first: with
        // 110 px rows, a top of -60 is below -55.
        if (first.getTop() < -mItemHeight / 2) {
            firstRow++;
        }
        int centreRow = firstRow + mSideCount;
        int index = mAdapter.dataIndex(centreRow);
        if (index < 0) {
            // A blank padding row at the centre falls back to an end item. An empty list gives -1,
            // and the check below ends the snap.
            index = centreRow < mSideCount ? 0 : getmList().size() - 1;
        }
        if (index < 0) {
            return;
        }
        // Realigns even when the index is unchanged, which removes a part-row offset; the listener
        // hears only real changes.
        boolean changed = index != mCurrent;
        mCurrent = index;
        scrollToCurrent();
        if (changed) {
            selected();
        }
    }

    private void selected() {
        if (mListener != null && !getmList().isEmpty()) {
            mListener.onItemSelected(mCurrent, getSelectionItem());
        }
        updateLinked();
    }

    private void updateLinked() {
        // Does nothing until both linkWheel and setLinkedData have been called; either may come
        // first, since both call this.
        if (mLinked == null || mLinkedData == null) {
            return;
        }
        T item = getSelectionItem();
        // No selection, or no entry for the item's text, empties the linked wheel, whose own
        // setWheelData then passes the change on down the chain.
        List<T> data = item == null ? null : mLinkedData.get(String.valueOf(item));
        mLinked.setWheelData(data == null ? new ArrayList<T>() : data);
    }

    void styleRow(TextView tv, boolean selected) {
        tv.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // keeps the drag it starts from a scrolling parent (a list it stands in as a header)
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced exact whatever the parent offers: 40 dp rows with sideCount 2 give
        // 5 rows, or 200 dp.
        int height = mItemHeight * (mSideCount * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mExtraText != null && !mExtraText.isEmpty()) {
            mExtraPaint.setColor(mStyle.selectedTextColor);
            // The extra text uses the unselected size but the selected colour.
            mExtraPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mStyle.textSize,
                    getResources().getDisplayMetrics()));
            float textWidth = mExtraPaint.measureText(mExtraText);
            float x = getWidth() - textWidth - dp(12);
            // Centres the text vertically by lowering the baseline by half of (ascent + descent).
            // The text is right-aligned 12 dp from the edge.
            float y = getHeight() / 2f - (mExtraPaint.descent() + mExtraPaint.ascent()) / 2f;
            canvas.drawText(mExtraText, x, y, mExtraPaint);
        }
    }
}
