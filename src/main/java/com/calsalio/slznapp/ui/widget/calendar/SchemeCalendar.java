package com.calsalio.slznapp.ui.widget.calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * One day of the check-in calendar; month is 1-12. Its text is the day as yyyy-MM-dd.
 */
public class SchemeCalendar implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    public SchemeCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }



    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
