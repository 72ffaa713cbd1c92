/*
 * Drives MapCircleService with simulated location fixes and checks the arrival and departure
 * broadcasts it sends for one circle. setUp grants the location permissions and keeps the
 * LocationManager whose shadow feeds the fixes. Each fix advances the main looper, posts one
 * position from two providers and then runs the looper again so callbacks and broadcasts happen.
 * The sent broadcasts are then filtered to one circle and collapsed into the sequence of changes.
 */
package com.calsalio.appliances.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UploadCircleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloudstub.CloudTestRunner;

/**
 * Geofence monitoring: MapCircleService watches a scene's circle and broadcasts arrival ("1") and
 * departure ("0") as the phone's fixes come in; MapCircleNotifyReceiver reports them to the cloud.
 */
@RunWith(CloudTestRunner.class)
public class MapCircleServiceTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any service starts, so its location requests are not refused for missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call moves the looper clock 10 s ahead, so two fixes are never closer together in time
     * than that.
     */
    private void fix(double lat, double lng) {
        // fixes come no faster than the client's scan span
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The same point comes from both GPS and network, so the service receives it whichever
        // provider it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(l);
        }
        // Delivers the location callbacks and any broadcast they send before the next fix or
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Keeps only changes of value: broadcasts reading 1, 1, 0, 0 for circle 42 become [1, 0], and
     * broadcasts for other circles or actions are skipped.
     */
    private List<String> reportedValues(String circleId) {
        List<String> values = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("MAPCIRCLE".equals(i.getAction())) {
                UploadCircleBean bean = i.getParcelableExtra("upload_circle");
                if (circleId.equals(bean.getCircleId()) && (values.isEmpty() || !values.get(values.size() - 1).equals(bean.getValue()))) {
                    values.add(bean.getValue());
                }
            }
        }
        return values;
    }

    @Test
    public void reportsArrivalThenDeparture() {
        Intent start = new Intent(app, MapCircleService.class);
        start.putExtra(MapCircleService.circleDetailExtra,
                new MapCircleDetailBean("42", 7, "Home", 31.2304, 121.4737, 200, 1, "arrive"));
        // The circle detail reaches the service only through this start intent, whose extra key is
        // the service's own constant.
        ServiceController<MapCircleService> service = Robolectric.buildService(MapCircleService.class, start).create();
        // Delivers the start intent; onCreate alone would not see the circle.
        service.startCommand(0, 1);

        fix(31.2305, 121.4738);          // about 15 m from the centre
        fix(31.2500, 121.4737);          // about 2 km north
        // Arrival has to be reported before departure; a repeated arrival would collapse and still
        // pass.
        assertEquals(java.util.Arrays.asList("1", "0"), reportedValues("42"));

        // Stops the service so its location updates end with the test.
        service.destroy();
    }
}
