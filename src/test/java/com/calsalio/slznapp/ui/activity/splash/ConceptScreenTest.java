/*
 * Checks the concept pager end to end in Robolectric: the test builds the activity, moves to the
 * last page and presses start. It then expects three results together: the main activity is
 * started, the "isStarted" flag is stored and the concept activity is finishing.
 */
package com.calsalio.slznapp.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B's concept pages: three pages, the last one's start button opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConceptScreenTest {

    @Test
    public void theLastPageStartsTheAppAndRemembersIt() {
        ConceptActivity activity = Robolectric.buildActivity(ConceptActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last page because the adapter reports three pages counted from 0, and the
        // start button is pressed only after this move.
        pager.setCurrentItem(2);
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharePreferencesUtil.getBoolean(activity, "isStarted"));
        assertTrue(activity.isFinishing());
    }
}
