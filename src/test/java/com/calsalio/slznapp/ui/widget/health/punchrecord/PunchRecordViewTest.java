/*
 * Drives PunchRecordView inside a Robolectric activity. Each test fills its day columns through
 * setDatas or setRecordsByDate with UTC timestamp text built from the local calendar, idles the
 * main looper so the RecyclerView lays out its rows, then reads rows back by adapter position. The
 * first test checks which column a single check-in lands in and where its PunchTimeView bar sits.
 * The second checks that a tap made after the records are replaced by a shorter list still selects
 * the tapped column. The helpers noons and noonsAgo produce the text both tests feed in.
 */
package com.calsalio.slznapp.ui.widget.health.punchrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PunchRecordViewTest {

    @Test
    public void yesterdaysCheckInShowsInTheColumnAfterTodayWithItsBarAtItsTimeOfDay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PunchRecordView view = new PunchRecordView(activity);
        activity.setContentView(view);
        // A full-day range makes the bar's progress the fraction of 24 hours, so a noon check-in
        // gives 12 / 24 = 0.5, which the last assertion expects.
        view.setTimeRange("00:00", "24:00");
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // A local noon is written out as UTC text, yet the row is expected to read 12:00, so the
        // test passes only if the view reads the text as UTC and shows it in the device's zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        view.setDatas(new ArrayList<>(Arrays.asList(utc.format(noon.getTime()))));
        // Idling runs the posted layout and adapter work, so the view holders exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.list_recyclerview);
        // Position 1 is expected to be yesterday's column, with today's at position 0.
        RecyclerView.ViewHolder yesterday = list.findViewHolderForAdapterPosition(1);
        assertEquals("12:00", ((TextView) yesterday.itemView.findViewById(R.id.tv_punch_time)).getText().toString());
        // progress is a private field of PunchTimeView read by reflection, so renaming it makes
        // getDeclaredField throw and fails this test.
        Field progress = PunchTimeView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(0.5f, progress.getFloat(yesterday.itemView.findViewById(R.id.punch_time_view)), 0.01f);
    }

    @Test
    public void aColumnTappedAfterTheRecordsWereReplacedByFewerDaysIsSelected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PunchRecordView view = new PunchRecordView(activity);
        activity.setContentView(view);
        view.setTimeRange("00:00", "24:00");
        RecyclerView list = view.findViewById(R.id.list_recyclerview);

        // ten days with a check-in each, and the user taps the ninth
        view.setRecordsByDate(noons(10), 10, noonsAgo(9), false);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition only finds rows that are laid out, so each tap is
        // preceded by a scroll to that position and an idle.
        list.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the challenge's record is loaded again with seven days; the user taps the second
        view.setRecordsByDate(noons(7), 7, noonsAgo(6), false);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1's time text being VISIBLE after the second tap is how the test observes that
        // the column became selected.
        TextView time = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_punch_time);
        assertEquals(android.view.View.VISIBLE, time.getVisibility());
    }

    /** Noon (UTC text) of each of the last days, today's last. */
    private static ArrayList<String> noons(int days) {
        ArrayList<String> noons = new ArrayList<>();
        // Counts down so the oldest day comes first and today, 0 days ago, comes last; noons(3)
        // gives the noons of 2, 1 and 0 days ago.
        for (int i = days - 1; i >= 0; i--) {
            noons.add(noonsAgo(i));
        }
        return noons;
    }

    /**
     * Takes the day the given number of days before today, sets local 12:00:00 and formats it as
     * UTC text. For any zone but UTC, the text's hour differs from 12 by the zone's offset.
     */
    private static String noonsAgo(int days) {
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -days);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(noon.getTime());
    }
}
