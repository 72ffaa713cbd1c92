// Stand-in for com.contrarywind:Android-PickerView 4.1.x (com.bigkoo.pickerview), not served by the registry.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Wheels for the shown fields of year, month, day, hour, minute, second (setType), within the range given. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] byField = new NumberPicker[6];
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener custom,
                          boolean dialog, int textColorCenter, int contentTextSize, boolean[] type,
                          Calendar date, Calendar start, Calendar end) {
        super(context, layoutRes, custom, dialog, textColorCenter, contentTextSize);
        this.listener = listener;
        this.date = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
        int[] min = {start == null ? 1900 : start.get(Calendar.YEAR), 0, 1, 0, 0, 0};
        int[] max = {end == null ? 2100 : end.get(Calendar.YEAR), 11, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (type == null || type[i]) {
                NumberPicker wheel = addWheel(i != 0);
                wheel.setMinValue(min[i]);
                wheel.setMaxValue(max[i]);
                byField[i] = wheel;
            }
        }
        setDate(this.date);
    }

    /** Turns the wheels to this time. */
    public void setDate(Calendar calendar) {
        for (int i = 0; i < 6; i++) {
            if (byField[i] != null) {
                byField[i].setValue(calendar.get(FIELDS[i]));
            }
        }
        date.setTimeInMillis(calendar.getTimeInMillis());
    }

    /** Hands the time on the wheels (fields not shown from the date set) to the listener. */
    public void returnData() {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (byField[i] != null) {
                chosen.set(FIELDS[i], byField[i].getValue());
            }
        }
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), panel);
        }
    }
}
