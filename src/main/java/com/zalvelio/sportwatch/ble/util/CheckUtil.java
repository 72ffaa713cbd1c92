package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;

import java.text.ParsePosition;

/**
 * Argument checks of the request entry points.
 */
public class CheckUtil {

    /** Both ranges present, each starting at 0 or later and ending after its start. */
    public static boolean isValidRange(TimeRange first, TimeRange second) {
        return isValid(first) && isValid(second);
    }

    private static boolean isValid(TimeRange range) {
        return range != null && range.getStart() >= 0 && range.getStart() < range.getEnd();
    }

    /** The whole text is a date of the pattern, e.g. "07:30" for "HH:mm" ("7:30" and "24:00" are not). */
    public static boolean isValidFormat(String text, String pattern) {
        if (text == null || text.length() != pattern.length()) {
            return false;
        }
        ParsePosition pos = new ParsePosition(0);
        return WatchTextUtils.getDateFormat(pattern).parse(text, pos) != null && pos.getIndex() == text.length();
    }
}
