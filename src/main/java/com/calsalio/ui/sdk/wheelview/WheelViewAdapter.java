package com.calsalio.ui.sdk.wheelview;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);

    /** Text colour of the items (argb). */
    int getItemTextColor();
}
