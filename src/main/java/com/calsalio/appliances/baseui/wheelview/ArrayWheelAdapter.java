/*
 * Supplies the rows of a WheelView as centred one-line TextViews. Without loop mode the items sit
 * between sideCount blank rows at each end, so 5 items with sideCount 2 give 9 rows, and item i
 * sits at row i+2. In loop mode the list repeats LOOP_TIMES times, and row r shows item r mod
 * size. The wheel passed to attach supplies the side count, the loop flag, the row height, the
 * current index and the styling; with no wheel there is no padding, no loop and rows wrap their
 * content.
 */
package com.calsalio.appliances.baseui.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a {@link WheelView}: one text per item, padded with blank rows above and below so that
 * the first and last items can reach the centre; in loop mode the items repeat.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    /**
     * Copies of the list in loop mode; WheelView starts at the middle copy so that there is room
     * to scroll either way.
     */
    static final int LOOP_TIMES = 1000;

    private final Context mContext;
    private List<T> mList = new ArrayList<>();
    private WheelView<T> mWheel;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    void attach(WheelView<T> wheel) {
        mWheel = wheel;
    }

    void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    List<T> getData() {
        return mList;
    }

    /**
     * Blank rows at each end; zero until a wheel is attached.
     */
    private int side() {
        return mWheel == null ? 0 : mWheel.getSideCount();
    }

    private boolean loop() {
        // An empty list never loops, so getCount then returns only the padding rows.
        return mWheel != null && mWheel.isLoop() && !mList.isEmpty();
    }

    @Override
    public int getCount() {
        if (loop()) {
            return mList.size() * LOOP_TIMES;
        }
        return mList.size() + side() * 2;
    }

    /** The data index shown at an adapter row, or -1 for a blank row. */
    int dataIndex(int row) {
        if (mList.isEmpty()) {
            return -1;
        }
        if (loop()) {
            return row % mList.size();
        }
        // Outside loop mode, the padding rows and anything past the last item are blank: with
        // sideCount 2 and 5 items, rows 0, 1, 7 and 8 give -1.
        int i = row - side();
        return i >= 0 && i < mList.size() ? i : -1;
    }

    @Override
    public Object getItem(int row) {
        int i = dataIndex(row);
        return i < 0 ? null : mList.get(i);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setMaxLines(1);
        }
        // Set on every bind, recycled rows included, so that a height changed through setWheelSize
        // reaches rows created earlier.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mWheel == null ? ViewGroup.LayoutParams.WRAP_CONTENT : mWheel.getItemHeight()));
        Object item = getItem(row);
        tv.setText(item == null ? "" : String.valueOf(item));
        if (mWheel != null) {
            // A blank row is never styled as selected; in loop mode every copy of the current item
            // is.
            mWheel.styleRow(tv, dataIndex(row) >= 0 && dataIndex(row) == mWheel.getCurrentPosition());
        }
        return tv;
    }
}
