/*
 * Wraps a TimePickerView built with TimePickerBuilder. Which columns show, from year to second, is
 * fixed at construction, and the selectable range is fixed too. Callers construct the object and
 * then call buildPicker with the selection callback. show and every setter use the picker, so they
 * throw a NullPointerException if buildPicker has not run. The layout's finish button reports the
 * chosen time and closes the picker; cancel only closes it.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calsalio.slznapp.R;

import java.util.Calendar;
import java.util.Date;

public class TimeSelectView {

    private Context context;
    private TimePickerView picker;

    private Calendar startDate;
    private Calendar endDate;
    private Calendar selectedCalendar;

    /**
     * These defaults are always overwritten by the constructor, which is the only place they are
     * set.
     */
    private boolean showYear = false;
    private boolean showMonth = false;
    private boolean showDay = false;
    private boolean showHour = true;
    private boolean showMinute = true;
    private boolean showSecond = false;

    public TimeSelectView(Context context, boolean showYear, boolean showMonth, boolean showDay,
                          boolean showHour, boolean showMinute, boolean showSecond) {

        this.showYear = showYear;
        this.showMonth = showMonth;
        this.showDay = showDay;
        this.showHour = showHour;
        this.showMinute = showMinute;
        this.showSecond = showSecond;

        this.context = context;

        initCalendars();
    }

    /**
     * The selected time starts at the current moment. The start and end bounds keep the current
     * time of day, because set(year, month, day) changes only the date fields.
     */
    private void initCalendars() {
        selectedCalendar = Calendar.getInstance();

        startDate = Calendar.getInstance();
        startDate.set(1920, Calendar.JANUARY, 1);
        endDate = Calendar.getInstance();
        endDate.set(2050, Calendar.DECEMBER, 31);
    }

    public void buildPicker(OnTimeSelectListener timeSelectListener) {
        picker = new TimePickerBuilder(context, timeSelectListener)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(context.getResources().getColor(R.color.color_EEEEEE))
                .setDate(selectedCalendar)
                .setRangDate(startDate, endDate)
                .setLineSpacingMultiplier(2.0f)
                .setItemVisibleCount(6)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // returnData hands the wheel values to the listener passed to
                                // buildPicker. Cancel skips this call, so no time is reported.
                                picker.returnData();
                                picker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .setType(new boolean[]{showYear, showMonth, showDay, showHour, showMinute, showSecond})// 控制 年 月 日 时 分 秒 是否显示
                .isDialog(false)
                .build();
    }

    public void show() {
        picker.show();
    }

    /**
     * Besides moving the wheels, this also stores the calendar and opens the picker.
     * setSelectedDate and setPickerCalendar only move the wheels.
     */
    public void setSelectedCalendar(Calendar calendar) {
        this.selectedCalendar = calendar;

        picker.setDate(selectedCalendar);

        picker.show();
    }

    /**
     * Converts the Date into a new Calendar and leaves selectedCalendar unchanged.
     */
    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.setDate(calendar);
    }

    public void setPickerCalendar(Calendar calendar) {
        picker.setDate(calendar);
    }
}
