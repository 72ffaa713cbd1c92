/*
 * Both constructors pass their arguments straight on, so item lists, null handling and colour
 * parsing work exactly as in SimpleWheelViewAdapter.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

import java.util.List;

/**
 * SimpleWheelViewAdapter under the name some callers use.
 */
public class ListWheelAdapter extends SimpleWheelViewAdapter {

    public ListWheelAdapter(Context context, WheelView wheelView, List<String> items) {
        super(context, wheelView, items);
    }

    public ListWheelAdapter(Context context, WheelView wheelView, List<String> items, String itemColor) {
        super(context, wheelView, items, itemColor);
    }
}
