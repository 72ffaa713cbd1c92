/*
 * The constructor sets up six NumberPickers, a day, an hour and a minute for each end. The confirm
 * button formats both ends through text() and passes them to the listener, then dismisses. The
 * start day begins at the first day word and the end day at the second, and the hour and minute
 * pickers begin at 0.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonBottomDialog;

import java.util.Locale;

/**
 * Bottom dialog that picks a time range within yesterday and today. Each end is reported as the day word and the
 * time, e.g. "昨天22:30" and "今天07:00"; the caller turns the day word into a date.
 */
public class TimeSelectDialog extends CommonBottomDialog {

    /**
     * An index equals a day picker's value: 0 is the earlier day and 1 the later.
     */
    private static final String[] DAYS = {"昨天", "今天"};

    private final NumberPicker startDay, startHour, startMinute;
    private final NumberPicker endDay, endHour, endMinute;
    private OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        void onTimeSelect(String startTime, String endTime);
    }

    public TimeSelectDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_select, null);
        startDay = day(view.findViewById(R.id.np_start_day), 0);
        startHour = range(view.findViewById(R.id.np_start_hour), 23);
        startMinute = range(view.findViewById(R.id.np_start_minute), 59);
        endDay = day(view.findViewById(R.id.np_end_day), 1);
        endHour = range(view.findViewById(R.id.np_end_hour), 23);
        endMinute = range(view.findViewById(R.id.np_end_minute), 59);
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_time_sure).setOnClickListener(v -> {
            // Without a listener, the confirm button only closes the dialog.
            if (listener != null) {
                listener.onTimeSelect(text(startDay, startHour, startMinute), text(endDay, endHour, endMinute));
            }
            dismiss();
        });
        setViewContent(view);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    private static NumberPicker day(NumberPicker picker, int value) {
        picker.setMinValue(0);
        // The range is set to match the array length before setDisplayedValues, which needs at
        // least max − min + 1 entries.
        picker.setMaxValue(DAYS.length - 1);
        picker.setDisplayedValues(DAYS);
        picker.setValue(value);
        return picker;
    }

    private static NumberPicker range(NumberPicker picker, int max) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    private static String text(NumberPicker day, NumberPicker hour, NumberPicker minute) {
        // For example, day 0, hour 7 and minute 5 give the first day word followed by "07:05";
        // Locale.US keeps the digits ASCII.
        return DAYS[day.getValue()] + String.format(Locale.US, "%02d:%02d", hour.getValue(), minute.getValue());
    }
}
