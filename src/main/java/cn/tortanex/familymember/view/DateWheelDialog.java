/*
 * A two-step date and time picker: year, month and day wheels (wheelView1 to 3) and hour, minute
 * and second wheels (binding.baseWheelView21 to 23). initData records the current date and time,
 * fills every wheel, selects today and registers the change listeners. onChanged rebuilds the
 * month and day lists so that they stop at the current month and day when the current year or
 * month is on the wheels. onHourChanged and onNextClick do the same for hours and minutes when the
 * date is today. Confirm passes year, 1-based month and day, and the time wheel indices to
 * DateSelectCallback.
 */
package cn.tortanex.familymember.view;

import android.content.Context;
import android.text.TextUtils;

import cn.tortanex.familymember.R;

import com.calsalio.ui.sdk.wheelview.WheelView;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;
import com.calsalio.ui.sdk.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateWheelDialog extends DoubleStepWheelViewDialog implements OnWheelChangedListener {
    private ListWheelAdapter dayAdapter;
    private WheelViewAdapter monthAdapter;
    private DateSelectCallback callback;
    /**
     * A scratch Calendar created in initData. Each method that reads it first resets it to now, so
     * no method depends on a value left by another.
     */
    private Calendar calendar;

    /**
     * The date and time captured once in initData, with the month 1-based. isToday compares
     * against these values, not against a fresh clock.
     */
    protected int currentYear;
    protected int currentMonth;
    protected int currentDay;

    protected int currentHour;
    protected int currentMinute;

    /**
     * With an offset of 0, a year wheel index equals the year itself, because buildYearList starts
     * at "0".
     */
    private final int yearOffset = 0;
    /**
     * Set only by setYear, setMonth and setDay, and -1 until then. Moving the wheels does not
     * update them.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    public DateWheelDialog(Context cxt) {
        super(cxt);
    }

    public DateWheelDialog(Context cxt, int originYear, int originMonth,
            int originDay) {
        super(cxt);
        setDate(originYear, originMonth, originDay);
    }

    public DateWheelDialog(Context pContent, boolean isNight) {
        super(pContent, isNight);
    }

    public DateWheelDialog(Context pContent, boolean isNight,
            String controltextColor) {
        super(pContent, isNight, controltextColor);
    }

    public DateWheelDialog(Context pContent, boolean isNight,
            String controltextColor, int backgroundResId) {
        super(pContent, isNight, controltextColor, backgroundResId);
    }

    /**
     * Returns "1" to "n"; for example 3 gives ["1","2","3"], and n of 0 or less gives an empty
     * list.
     */
    private List<String> buildNumberList(int lastNum) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < lastNum; i++) {
            list.add("" + (i + 1));
        }
        return list;
    }

    /**
     * Sets MONTH to the wheel index plus one, which is the month after the selected one because
     * Calendar months are 0-based. It then sets day 1 and steps back one day to reach the last day
     * of the selected month. Example: index 1 (February) in a leap year becomes March 1, minus one
     * day, giving 29. Index 11 sets MONTH 12, which the lenient Calendar rolls into the next
     * January, so the result is 31.
     */
    private int getMaxDayOfMonth() {
        calendar.setTime(new Date());
        int year = wheelView1.getCurrentItem() + yearOffset;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Lists "0" up to the current year inclusive, so each index equals the year it shows.
     */
    private List<String> buildYearList() {
        Date now = new Date();
        calendar.setTime(now);
        int maxYear = calendar.get(Calendar.YEAR) - yearOffset;
        List<String> list = new ArrayList<String>();
        for (int i = 0; i <= maxYear; i++) {
            list.add("" + (i + yearOffset));
        }
        return list;
    }

    /**
     * Acts only on the hour wheel. When the date is today and the current hour is chosen, minutes
     * are limited to 0..currentMinute and the current minute is selected. Otherwise the full 0..59
     * list is restored.
     */
    private void onHourChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel != binding.baseWheelView21) {
            return;
        }
        if (isToday() && newValue == currentHour) {
            ListWheelAdapter hourAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView22,
                    buildRange(0, currentMinute + 1, 1),
                    itemColor);
            binding.baseWheelView22.setViewAdapter(hourAdapter);
            binding.baseWheelView22.setCurrentItem(currentMinute);
        } else {
            ListWheelAdapter hourAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView22,
                    buildRange(0, 60, 1),
                    itemColor);
            binding.baseWheelView22.setViewAdapter(hourAdapter);
        }
    }

    /**
     * Rebuilds the hour and minute wheels from the date now on the wheels. For today, hours run
     * 0..currentHour with the current hour selected and minutes run 0..currentMinute. Any other
     * date gets 0..23 and 0..59. The seconds wheel is left as it is.
     */
    @Override
    protected void onNextClick() {
        if (isToday()) {
            ListWheelAdapter hosAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView21,
                    buildRange(0, currentHour + 1, 1),
                    itemColor);
            binding.baseWheelView21.setViewAdapter(hosAdapter);

            binding.baseWheelView21.setCurrentItem(currentHour);

            ListWheelAdapter minAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView22,
                    buildRange(0, currentMinute + 1, 1),
                    itemColor);
            binding.baseWheelView22.setViewAdapter(minAdapter);
        } else {
            ListWheelAdapter hosAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView21,
                    buildRange(0, 24, 1),
                    itemColor);
            binding.baseWheelView21.setViewAdapter(hosAdapter);

            ListWheelAdapter minAdapter = new ListWheelAdapter(
                    getContext(),
                    binding.baseWheelView22,
                    buildRange(0, 60, 1),
                    itemColor);
            binding.baseWheelView22.setViewAdapter(minAdapter);
        }
    }

    /**
     * Start is inclusive and end exclusive, with no zero padding; buildRange(0, 24, 1) gives "0"
     * to "23". Step must be positive for the loop to end.
     */
    List<String> buildRange(int start, int end, int step) {
        List<String> list = new ArrayList<String>();
        for (int i = start; i < end; i = i + step) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * These getters return what was last passed to the setters, not the current wheel positions.
     */
    public int getSelectedDay() {
        return selectedDay;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    /**
     * The calendar must exist before buildYearList runs. Today is selected before any listener is
     * attached, so those initial setCurrentItem calls happen with no change listener registered.
     */
    @Override
    protected void initData() {
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        ListWheelAdapter yearAdapter = new ListWheelAdapter(getContext(), wheelView1,
                buildYearList(), itemColor
        );

        wheelView1.setViewAdapter(yearAdapter);

        // The first month list is 1..currentMonth and the first day list is 1..currentDay,
        // matching the current year and month selected below. onChanged swaps in full lists when
        // another year or month is chosen.
        monthAdapter = new ListWheelAdapter(getContext(), wheelView2,
                buildNumberList(currentMonth), itemColor
        );

        dayAdapter = new ListWheelAdapter(getContext(), wheelView3,
                buildNumberList(currentDay), itemColor);

        wheelView2.setViewAdapter(monthAdapter);
        wheelView3.setViewAdapter(dayAdapter);

        ListWheelAdapter hosAdapter = new ListWheelAdapter(getContext(), binding.baseWheelView21,
                buildRange(0, 24, 1), itemColor
        );
        binding.baseWheelView21.setViewAdapter(hosAdapter);

        ListWheelAdapter minAdapter = new ListWheelAdapter(getContext(), binding.baseWheelView22,
                buildRange(0, 60, 1), itemColor
        );
        binding.baseWheelView22.setViewAdapter(minAdapter);

        ListWheelAdapter secAdapter = new ListWheelAdapter(getContext(), binding.baseWheelView23,
                buildRange(0, 60, 1), itemColor
        );
        binding.baseWheelView23.setViewAdapter(secAdapter);

        text1.setText(R.string.common_time_year);
        text2.setText(R.string.common_time_month);
        text3.setText(R.string.common_time_day);

        TextUtils.isEmpty(itemColor);
        titleText.setText("");

        // With an offset of 0, setYear(Y) selects wheel index Y.
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDay(calendar.get(Calendar.DAY_OF_MONTH));

        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
        // The hour wheel gets its own listener; the three date wheels share onChanged.
        binding.baseWheelView21.addChangingListener((wheelView, oldValue, newValue) -> onHourChanged(wheelView, oldValue, newValue));
    }

    /**
     * The month and day indices are 0-based, hence the +1 before comparing with the stored 1-based
     * values.
     */
    boolean isToday() {
        int year = wheelView1.getCurrentItem() + yearOffset;
        int mouth = wheelView2.getCurrentItem() + 1;
        int day = wheelView3.getCurrentItem() + 1;
        return year == currentYear && mouth == currentMonth
                && day == currentDay;
    }

    /**
     * Month and day are 1-based. The setters throw IllegalArgumentException for a month or day
     * below 1, or a year below 0. This method also sets the title and returns this for chaining.
     */
    public DateWheelDialog setDate(int year, int mouth, int day) {
        setYear(year);
        setMonth(mouth);
        setDay(day);
        titleText.setText(R.string.family_date_and_time);
        return this;
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    /**
     * For the year wheel, the current year cuts the months to 1..current month and jumps to the
     * current month. If that jump lands, the days are cut to 1..today and today is selected, then
     * the method returns. Any other year gets all 12 months and falls through to the final branch,
     * which rebuilds the day list. Changes on the day wheel match no branch and do nothing.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int year = wheelView1.getCurrentItem() + yearOffset;
        if (wheel == wheelView1) {
            calendar.setTime(new Date());
            // A local that shadows the currentYear field and is read fresh from the clock.
            int currentYear = calendar.get(Calendar.YEAR);
            if (year == currentYear) {
                monthAdapter = new ListWheelAdapter(getContext(), wheelView2,
                        buildNumberList(calendar.get(Calendar.MONTH) + 1),
                        itemColor
                );
                wheelView2.setViewAdapter(monthAdapter);
                wheelView2.setCurrentItem(calendar.get(Calendar.MONTH));
                // The day list is cut to today only if the month wheel actually took the current
                // month's index.
                if (wheelView2.getCurrentItem() == calendar.get(Calendar.MONTH)) {
                    dayAdapter = new ListWheelAdapter(getContext(), wheelView3,
                            buildNumberList(calendar.get(Calendar.DATE)),
                            itemColor
                    );
                    wheelView3.setViewAdapter(dayAdapter);
                    wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
                }
                return;
            } else {
                monthAdapter = new ListWheelAdapter(getContext(), wheelView2,
                        buildNumberList(12), itemColor
                );
                wheelView2.setViewAdapter(monthAdapter);
            }
        }
        // newValue is a 0-based index, which lines up with the 0-based Calendar.MONTH. If the
        // wheels show the current month of the current year, days run 1..today with today
        // selected. Otherwise the full month length is used and the day is clamped. For example,
        // index 30 (the 31st) moved to a 30-day month is clamped to 29.
        if (wheel == wheelView2) {
            calendar.setTime(new Date());
            int month = calendar.get(Calendar.MONTH);
            if (newValue == month
                    && year == calendar.get(Calendar.YEAR)) {
                dayAdapter = new ListWheelAdapter(getContext(), wheelView3,
                        buildNumberList(calendar.get(Calendar.DATE)),
                        itemColor
                );
                wheelView3.setViewAdapter(dayAdapter);
                wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
            } else {
                dayAdapter = new ListWheelAdapter(getContext(), wheelView3,
                        buildNumberList(getMaxDayOfMonth()),
                        itemColor
                );
                wheelView3.setViewAdapter(dayAdapter);
                int lastDay = wheelView3.getCurrentItem();
                int max = getMaxDayOfMonth();
                if (lastDay > max - 1) {
                    lastDay = max - 1;
                }
                wheelView3.setCurrentItem(lastDay);
            }
        } else if (wheel == wheelView1 || wheel == wheelView2) {
            int lastDay = wheelView3.getCurrentItem();
            dayAdapter = new ListWheelAdapter(getContext(), wheelView3,
                    buildNumberList(getMaxDayOfMonth()),
                    itemColor
            );
            wheelView3.setViewAdapter(dayAdapter);
            if (lastDay < dayAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(lastDay);
            } else {
                wheelView3.setCurrentItem(dayAdapter.getItemsCount() - 1);
            }
        }
    }

    @Override
    protected void onConfirmClick() {
        if (callback != null) {
            // Hour, minute and second are reported as wheel indices, which equal the values
            // because those lists start at 0. The dialog is dismissed whether or not a callback is
            // set.
            callback.onDateSelected(wheelView1.getCurrentItem() + yearOffset,
                    wheelView2.getCurrentItem() + 1,
                    wheelView3.getCurrentItem() + 1,
                    binding.baseWheelView21.getCurrentItem(),
                    binding.baseWheelView22.getCurrentItem(),
                    binding.baseWheelView23.getCurrentItem()
            );
        }

        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // The toggle and its notification happen only when a callback is set; without one the
        // click changes nothing.
        if (callback != null) {
            everyDayView.setSelected(!everyDayView.isSelected());
            callback.onDateEveryDayClick(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (callback != null) {
            repeatView.setSelected(!repeatView.isSelected());
            callback.onDateRepeatClick(repeatView.isSelected());
        }
    }

    /**
     * The day must be 1 or more, and there is no upper check; setDay(31) selects index 30.
     */
    public void setDay(int day) {
        if (day - 1 >= 0) {
            wheelView3.setCurrentItem(day - 1);
            selectedDay = day;
        } else {
            throw new IllegalArgumentException("illeagal day");
        }
    }

    public void setMonth(int month) {
        if (month - 1 >= 0) {
            wheelView2.setCurrentItem(month - 1);
            selectedMonth = month;
        } else {
            throw new IllegalArgumentException("illeagal mouth");
        }
    }

    public DateWheelDialog setDateSelectCallback(DateSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Indices equal the hour, minute and second values because those lists start at 0. No range
     * check is made.
     */
    public DateWheelDialog setTime2(int hour, int minute, int second) {
        binding.baseWheelView21.setCurrentItem(hour);
        binding.baseWheelView22.setCurrentItem(minute);
        binding.baseWheelView23.setCurrentItem(second);
        return this;
    }

    public void setYear(int year) {
        if (year - yearOffset >= 0) {
            wheelView1.setCurrentItem(year - yearOffset);
            // selectedYear holds year minus offset, which is the year itself while the offset is
            // 0.
            selectedYear = year - yearOffset;
        } else {
            throw new IllegalArgumentException("illeagal year");
        }

    }

    public interface DateSelectCallback {
        public void onDateSelected(int year, int month, int day, int hour, int minute, int second);
        public void onDateEveryDayClick(boolean isSelected);
        public void onDateRepeatClick(boolean isSelected);
    }

}
