/*
 * Feeds simulated fixes to LocationRecordService and reads what it stores through ActiveAndroid.
 * Each test starts with a fresh database setup and a started service, and both are torn down
 * afterwards. The test clock is advanced by idling the main looper, and the instrumented package
 * makes the service read that clock. One test checks that a half-hour stay becomes one tagged
 * area, the other that a stay across midnight is split into one row per day.
 */
package com.calsalio.appliances.healthmap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.calsalio.appliances.healthmap.model.db.AreaBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagBean;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Health map recording: LocationRecordService turns the phone's fixes into stays. A stay of half an
 * hour or more within 500 m is stored as an area, tagged with the place it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
// the service reads System.currentTimeMillis(); instrumenting its package lets the test clock drive it
@Config(instrumentedPackages = "com.calsalio.appliances.healthmap")
public class LocationRecordServiceTest {

    private Application app;
    private LocationManager locationManager;
    private ServiceController<LocationRecordService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the area and tag models are registered, and this runs before the service is created
        // so its writes find a database.
        ActiveAndroid.initialize(new Configuration.Builder(app).setDatabaseName("healthmap-test.db")
                .addModelClasses(AreaBean.class, AreaTagBean.class).create());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Created and started here so every test begins with a running service that is listening
        // for fixes.
        service = Robolectric.buildService(LocationRecordService.class).create();
        service.startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        // Disposed so the next test's initialize starts over.
        ActiveAndroid.dispose();
    }

    /**
     * Time moves before the fix is stamped, so the stamp and the service's clock agree on how long
     * the phone has stayed.
     */
    private void fixAfter(int minutes, double lat, double lng) {
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(15);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void halfAnHourAtOnePlaceIsStoredAsAStay() {
        // The first fix comes at once. The loop adds eight more, 5 minutes apart, so the last is
        // 40 minutes after the first.
        fixAfter(0, 31.2304, 121.4737);
        for (int i = 0; i < 8; i++) {
            // Each step moves about 1 m north, 0.00007 degrees at most, far inside 500 m, so all
            // the fixes count as one place.
            fixAfter(5, 31.2305 + i * 0.00001, 121.4737);
        }
        List<AreaBean> areas = new Select().from(AreaBean.class).execute();
        assertEquals(1, areas.size());
        AreaBean stay = areas.get(0);
        // 40 minutes of fixes must give a stay of at least the 30-minute threshold.
        assertTrue(stay.getDuration() >= 30 * 60 * 1000L);
        assertEquals(31.2305, stay.getCenterLatitude(), 0.001);
        List<AreaTagBean> places = new Select().from(AreaTagBean.class).execute();
        assertEquals(1, places.size());
        // The stay carries the tag of the only place row that was created.
        assertEquals(places.get(0).getTag(), stay.getTag());
    }

    @Test
    public void aStayOverMidnightIsStoredAsOneRowPerDay() {
        // the service's clock, which the looper drives
        long midnight = HealthMapTimeUtil.getDayStart(ShadowSystem.currentTimeMillis() + 60 * 60 * 1000L) + 24 * 60 * 60 * 1000L;
        // Idles until 40 minutes before that midnight. Adding an hour before taking the day start
        // keeps midnight more than an hour ahead, so this span is at least 20 minutes and never
        // negative.
        ShadowLooper.idleMainLooper(midnight - 40 * 60 * 1000L - ShadowSystem.currentTimeMillis(), TimeUnit.MILLISECONDS);
        fixAfter(0, 31.2304, 121.4737);
        // The first fix comes at midnight minus 40 minutes and sixteen more follow 5 minutes
        // apart, so the last comes at midnight plus 40 minutes: 40 minutes on each side of the day
        // line.
        for (int i = 0; i < 16; i++) {
            fixAfter(5, 31.2305 + i * 0.00001, 121.4737);
        }
        // Sorted by start time so index 0 is the earlier day.
        List<AreaBean> areas = new Select().from(AreaBean.class).orderBy("startTime").execute();
        assertEquals(2, areas.size());
        // The first day's row ends one millisecond before midnight and the next begins at
        // midnight, leaving no gap and no overlap.
        assertEquals(midnight - 1, areas.get(0).getEndTime());
        assertEquals(midnight, areas.get(1).getStartTime());
    }
}
