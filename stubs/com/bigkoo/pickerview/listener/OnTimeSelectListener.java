// Stand-in for com.contrarywind:Android-PickerView 4.1.x (com.bigkoo.pickerview), not served by the registry.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** The time chosen in a time picker. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
