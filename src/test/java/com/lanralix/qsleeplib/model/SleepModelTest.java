/*
 * Checks how SleepModel judges a total sleep time against the age set on the shared LanraLix
 * instance before the model is built. Each check reads the verdict from the newest broadcast that
 * Robolectric recorded for the application.
 */
package com.lanralix.qsleeplib.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanralix.qsleeplib.LanraLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepModelTest {

    /**
     * Reads only the last intent the application broadcast, so it must run right after the model
     * call it checks. An empty list throws, and a missing extra reads as false, which would let
     * assertFalse pass without any broadcast.
     */
    private static boolean durationFlag(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getBooleanExtra("sleepDuration_decide", false);
    }

    @Test
    public void sleepDurationIsJudgedInHoursForTheAge() {
        Application app = RuntimeEnvironment.getApplication();
        LanraLix.getInstance().setAge(30);
        SleepModel model = new SleepModel(app);

        model.onTotalSleep(8 * 3600);   // 8 hours, normal for an adult
        assertTrue(durationFlag(app));

        model.onTotalSleep(4 * 3600);   // 4 hours, too short
        assertFalse(durationFlag(app));
    }
}
