package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from a list of strings, drawn in itemColor ("#rrggbb"; dark grey when empty).
 */
public class SimpleWheelViewAdapter implements WheelViewAdapter {

    private final List<String> items;
    private final int textColor;

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> items) {
        this(context, wheelView, items, null);
    }

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> items, String itemColor) {
        // A null list becomes an empty one, so the count is 0. A given list is held by reference,
        // so later changes by the caller appear on the next draw.
        this.items = items == null ? new ArrayList<String>() : items;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // itemColor fails here in the constructor.
        this.textColor = TextUtils.isEmpty(itemColor) ? Color.parseColor("#333333") : Color.parseColor(itemColor);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null, and WheelView.onDraw skips rows whose text is
        // null.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemTextColor() {
        return textColor;
    }
}
