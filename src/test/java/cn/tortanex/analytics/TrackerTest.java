/*
 * Checks that the Tracker singleton stores events as a JSON array string under KEY_EVENTS in its
 * PREFS preferences, and that the test reads it back the same way. setUp initialises AppDelegate
 * and empties those preferences with commit, so each test starts with no events even though the
 * Tracker instance is shared. Each event records whether a user was logged in when it happened, so
 * the order of calls decides the "login" values.
 */
package cn.tortanex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.AppDelegate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App starts, device opens and sign-ins are recorded in the tracker's preferences, the newest MAX_EVENTS kept. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        app.getSharedPreferences(Tracker.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * An absent key reads as "[]", so a test with no events gets an empty array rather than an
     * error.
     */
    private JSONArray events() throws Exception {
        return new JSONArray(app.getSharedPreferences(Tracker.PREFS, Context.MODE_PRIVATE).getString(Tracker.KEY_EVENTS, "[]"));
    }

    @Test
    public void appStartAndDeviceOpenAreRecorded() throws Exception {
        Tracker tracker = Tracker.getInstance();
        tracker.trackAppStart();
        tracker.trackDeviceOpen("dev-1", 12220);
        tracker.onUserLogin();
        tracker.trackAppStart();

        JSONArray events = events();
        // onUserLogin records an event of its own at index 2, between the device open and the
        // second app start. So the first start has login false and the last has login true.
        assertEquals(4, events.length());
        assertEquals(Tracker.EVENT_APP_START, events.getJSONObject(0).getString("event"));
        assertFalse(events.getJSONObject(0).getBoolean("login"));
        assertEquals("dev-1", events.getJSONObject(1).getString("deviceId"));
        assertEquals(12220, events.getJSONObject(1).getInt("productId"));
        assertEquals(Tracker.EVENT_USER_LOGIN, events.getJSONObject(2).getString("event"));
        assertTrue(events.getJSONObject(3).getBoolean("login"));
    }

    @Test
    public void onlyTheNewestEventsAreKept() throws Exception {
        // Records MAX_EVENTS + 5 opens, dev-0 up to dev-(MAX_EVENTS + 4). Only the newest
        // MAX_EVENTS stay, so dev-0 to dev-4 are dropped and dev-5 comes first.
        for (int i = 0; i < Tracker.MAX_EVENTS + 5; i++) {
            Tracker.getInstance().trackDeviceOpen("dev-" + i, 1);
        }
        JSONArray events = events();
        assertEquals(Tracker.MAX_EVENTS, events.length());
        assertEquals("dev-5", events.getJSONObject(0).getString("deviceId"));
    }
}
