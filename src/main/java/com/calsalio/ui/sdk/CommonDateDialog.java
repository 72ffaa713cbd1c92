/*
 * Shows a three-wheel year/month/day picker in which the future cannot be chosen: the year wheel
 * ends at the current year and, in the current year, the month and day wheels stop at today. The
 * base class supplies the wheels, labels and buttons, and initData fills them and selects today.
 * onChanged rebuilds the month and day adapters whenever an earlier wheel moves. The shared
 * calendar field is reset to now before each use, because getDaysInMonth rewrites it. Confirm
 * turns wheel indices back into a year, a 1-based month and a 1-based day for the callback.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.SimpleWheelViewAdapter;
import com.calsalio.ui.sdk.wheelview.WheelView;
import com.calsalio.ui.sdk.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日三联轮盘选择框
 */
public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {
    /**
     * Year of wheel index 0; setYear, getYearItems and onConfirmClick all convert between index
     * and year with this offset.
     */
    private final int minYear = 1900;
    private WheelViewAdapter monthAdapter;
    private SimpleWheelViewAdapter dayAdapter;
    private onDateSelectCallBack dateSelectCallBack;
    private Calendar calendar;
    /**
     * Start at -1 until a setter runs; month and day keep the 1-based value passed in, while year
     * keeps the wheel index computed by setYear.
     */
    private int year = -1, month = -1, day = -1;

    public CommonDateDialog(Context context) {
        super(context);
    }

    public CommonDateDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public CommonDateDialog(Context context, boolean cancelable, String tilte) {
        super(context, cancelable, tilte);
    }

    public CommonDateDialog(Context context, boolean cancelable, String title, int theme) {
        super(context, cancelable, title, theme);
    }

    public CommonDateDialog(Context context, int year, int month, int day) {
        super(context);
        setDate(year, month, day);
    }

    /**
     * Applies year, month and day in that order and returns this so calls can be chained; each
     * setter throws for a value below its first wheel entry.
     */
    public CommonDateDialog setDate(int year, int month, int day) {
        setYear(year);
        setMonth(month);
        setDay(day);
        return this;
    }

    public CommonDateDialog setSelectDate(int year, int month, int day) {
        return setDate(year, month, day);
    }

    @Override
    protected void initData() {
        // The calendar created here is shared by getYearItems, getDaysInMonth and onChanged, so it
        // must exist before the adapters are built.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getYearItems(), mItemColor));

        monthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, createNumberList(12), mItemColor);
        // The day count comes from whatever the year and month wheels show at this point, through
        // getDaysInMonth.
        dayAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, createNumberList(getDaysInMonth()), mItemColor);
        wheelView2.setViewAdapter(monthAdapter);
        wheelView3.setViewAdapter(dayAdapter);

        wheelViewText1.setText(R.string.common_time_year);
        wheelViewText2.setText(R.string.common_time_month);
        wheelViewText3.setText(R.string.common_time_day);

        // mItemColor is passed to Color.parseColor, so when set it must be a colour string that
        // method accepts.
        if (!TextUtils.isEmpty(mItemColor)) {
            wheelViewText1.setTextColor(Color.parseColor(mItemColor));
            wheelViewText2.setTextColor(Color.parseColor(mItemColor));
            wheelViewText3.setTextColor(Color.parseColor(mItemColor));
        }

        titleView.setText("");
        // Selects today; Calendar.MONTH is 0-based, hence the +1 before setMonth subtracts it
        // again.
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDay(calendar.get(Calendar.DAY_OF_MONTH));

        // Listeners are attached last, so the selection made just above is not handled by this
        // dialog's onChanged.
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        // Wheel indices are 0-based: index 0 on each wheel means the year 1900, month 1 and day 1.
        if (dateSelectCallBack != null)
            dateSelectCallBack.onDateSelect(wheelView1.getCurrentItem() + 1900, wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // The selected state of the "every day" view is toggled only when a callback is
        // registered, so with no callback a tap changes nothing.
        if (dateSelectCallBack != null) {
            everyDayView.setSelected(!everyDayView.isSelected());
            dateSelectCallBack.onDateEveryDayClick(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (dateSelectCallBack != null) {
            repeatView.setSelected(!repeatView.isSelected());
            dateSelectCallBack.onDateRepeatClick(repeatView.isSelected());
        }
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        int year = wheelView1.getCurrentItem() + 1900;
        if (wheelView == wheelView1) {
            calendar.setTime(new Date());
            if (year == calendar.get(Calendar.YEAR)) {
                monthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, createNumberList(calendar.get(Calendar.MONTH) + 1), mItemColor);
                wheelView2.setViewAdapter(monthAdapter);
                // Jumps straight to the current month, since later months are no longer in the
                // list.
                wheelView2.setCurrentItem(calendar.get(Calendar.MONTH));
                if (wheelView2.getCurrentItem() == calendar.get(Calendar.MONTH)) {
                    dayAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, createNumberList(calendar.get(Calendar.DAY_OF_MONTH)), mItemColor);
                    wheelView3.setViewAdapter(dayAdapter);
                    wheelView3.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                }
                return;
            } else {
                monthAdapter = new SimpleWheelViewAdapter(getContext(), wheelView2, createNumberList(12), mItemColor);
                wheelView2.setViewAdapter(monthAdapter);
            }
        }

        if (wheelView == wheelView2) {
            calendar.setTime(new Date());
            // newValue is the 0-based month index, so it is compared with Calendar.MONTH directly;
            // in the current month of the current year the days stop at today.
            if (newValue == calendar.get(Calendar.MONTH) && year == calendar.get(Calendar.YEAR)) {
                dayAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, createNumberList(calendar.get(Calendar.DAY_OF_MONTH)), mItemColor);
                wheelView3.setViewAdapter(dayAdapter);
                wheelView3.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            } else {
                dayAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, createNumberList(getDaysInMonth()), mItemColor);
                wheelView3.setViewAdapter(dayAdapter);
                // Clamps the kept day to the new month: day index 30 (31st) moving to a 30-day
                // month becomes index 29.
                int index = wheelView3.getCurrentItem() > getDaysInMonth() - 1 ? getDaysInMonth() - 1 : wheelView3.getCurrentItem();
                wheelView3.setCurrentItem(index);
            }
            return;
        }

        // Only reached when the year wheel moved to a year other than the current one, because the
        // month branch above always returns.
        if (wheelView == wheelView1 || wheelView == wheelView2) {
            int index = wheelView3.getCurrentItem();
            dayAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, createNumberList(getDaysInMonth()), mItemColor);
            wheelView3.setViewAdapter(dayAdapter);
            if (index < dayAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(index);
            } else {
                wheelView3.setCurrentItem(dayAdapter.getItemsCount() - 1);
            }
        }

    }

    public void setDateSelectCallBack(onDateSelectCallBack dateSelectCallBack) {
        this.dateSelectCallBack = dateSelectCallBack;
    }

    /**
     * The wheel index is the year minus 1900, so 1900 is index 0 and any earlier year throws
     * IllegalArgumentException.
     */
    public void setYear(int year) {
        int index = year - minYear;
        if (index < 0) throw new IllegalArgumentException("illeagal year");
        wheelView1.setCurrentItem(index);
        this.year = index;
    }

    public void setMonth(int month) {
        // Months are 1-based here and mapped to wheel index month - 1; zero or negative throws.
        int index = month - 1;
        if (index < 0) throw new IllegalArgumentException("illeagal mouth");
        wheelView2.setCurrentItem(index);
        this.month = month;
    }

    public void setDay(int day) {
        // Days are 1-based; zero or negative throws.
        int index = day - 1;
        if (index < 0) throw new IllegalArgumentException("illeagal day");
        wheelView3.setCurrentItem(index);
        this.day = day;
    }

    /**
     * Builds the labels from 1900 up to and including the current year, offset + 1 entries in all,
     * so index i shows year 1900 + i.
     */
    private List<String> getYearItems() {
        calendar.setTime(new Date());
        int offset = calendar.get(Calendar.YEAR) - minYear;
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= offset; i++) {
            list.add(String.valueOf(i + minYear));
        }
        return list;
    }

    /**
     * Returns the labels "1" through count; a count of zero gives an empty list.
     */
    private List<String> createNumberList(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.valueOf(i + 1));
        }
        return list;
    }

    /**
     * Finds the month's length from the selected wheels by moving to the first day of the
     * following month and stepping back one day. Example: year 2024, month index 1 (February) sets
     * Calendar.MONTH to 2 (March), March 1 minus one day is February 29, so the result is 29. This
     * overwrites the shared calendar.
     */
    private int getDaysInMonth() {
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, wheelView1.getCurrentItem() + 1900);
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public interface onDateSelectCallBack {
        /**
         * month and date arrive 1-based, and year is the full year.
         */
        void onDateSelect(int year, int month, int date);

        void onDateEveryDayClick(boolean isEveryDay);

        void onDateRepeatClick(boolean isRepeat);
    }
}
