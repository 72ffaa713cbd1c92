/*
 * Checks TimeUtil.formatBirthday against dates computed from today, so the expected strings hold
 * on whatever day the test runs.
 */
package com.calsalio.slznapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** A child's age as the children's room cards show it. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilBirthdayTest {

    @Test
    public void ageInYearsAndMonthsThenMonthsThenDaysAndNoneForAFutureOrUnreadableDate() {
        Context c = RuntimeEnvironment.getApplication();
        LocalDate today = LocalDate.now();
        // Exactly one year gives 1岁0个月: once there are years, months are shown too, even when
        // there are zero.
        assertEquals("1岁0个月", TimeUtil.formatBirthday(today.minusYears(1).toString(), c));
        // one day short of five months is still four
        assertEquals("4个月", TimeUtil.formatBirthday(today.minusMonths(5).plusDays(1).toString(), c));
        assertEquals("10天", TimeUtil.formatBirthday(today.minusDays(10).toString(), c));
        // A date followed by a time of day is accepted, and the time part does not change the age.
        assertEquals("2岁3个月", TimeUtil.formatBirthday(today.minusYears(2).minusMonths(3) + " 08:00:00", c));
        // Null comes back for a date in the future, for a slash-separated date and for an empty
        // string.
        assertNull(TimeUtil.formatBirthday(today.plusDays(1).toString(), c));
        assertNull(TimeUtil.formatBirthday("2020/01/01", c));
        assertNull(TimeUtil.formatBirthday("", c));
    }
}
