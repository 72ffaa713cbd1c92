/*
 * Drives a full connect of product 7075 against the host Phone and BloodPressureMeter helpers.
 * System properties set the meter's name, MAC and reading only while those helpers set up. The
 * manager connects with no MAC. The test then pumps advertisements and the main looper until a
 * report with a systolic value arrives. Finally it checks the manager's identifier, that a
 * connected status was reported, and the last reading's three values.
 */
package com.meltezo.miaohealth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudTestRunner;

/**
 * The blood-pressure product (7075) connecting as the add-device flow does (no MAC given): the health SDK scans, the
 * meter near the phone is found and its MAC becomes the manager's identifier (what the bind takes), and the reading
 * it measures reaches the read listener in the product's module.
 */
@RunWith(CloudTestRunner.class)
@Config(shadows = host.BleWifiDevice.class)
public class MiaoHealthMeterReadingTest {

    @Test
    public void theMeterFoundIsIdentifiedAndItsReadingArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meter's name and MAC are joined by '@'. The manager must later report this MAC as
        // its identifier.
        System.setProperty("start.ble", "Quaridor-BPM@AA:BB:CC:00:70:75");
        // Systolic, diastolic and heart rate, the three values asserted at the end.
        System.setProperty("start.reading", "128/82/71");
        try {
            host.Phone.setUp(app);
            host.BloodPressureMeter.setUp(app);
        } finally {
            System.clearProperty("start.ble");
            System.clearProperty("start.reading");
        }
        // Binds the SDK's measure and step services, grants location, and turns on BLE and the
        // adapter.
        MiaoHealthProductScanTest.phone(app);
        MiaoHealthBleManager manager = new MiaoHealthBleManager();
        manager.setProductId(7075);
        // The init call here receives an activity built through its lifecycle, not the
        // application.
        manager.init(Robolectric.buildActivity(Activity.class).setup().get());
        List<JSONObject> heard = new ArrayList<>();
        manager.setReadListener(null, json -> {
            try {
                heard.add(new JSONObject(json));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        manager.connect(null);
        // Runs for up to 12000 rounds of 100 ms looper time each. It stops early once the newest
        // report has a nonzero systolic value. optInt returns 0 for an absent key, so status-only
        // reports keep the loop going.
        for (int i = 0; i < 12000 && (heard.isEmpty() || heard.get(heard.size() - 1).optInt("Base_Null_ValueChar_SP") == 0); i++) {
            host.Phone.advertiseToScans();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("AA:BB:CC:00:70:75", manager.getIdentifier());
        // A connected status of 1 must have been reported at some point, not necessarily in the
        // last report.
        assertTrue(heard.stream().anyMatch(j -> j.optInt("Base_Null_Status_Connect") == 1));
        JSONObject reading = heard.get(heard.size() - 1);
        assertEquals(List.of(128, 82, 71), List.of(reading.optInt("Base_Null_ValueChar_SP"),
                reading.optInt("Base_Null_ValueChar_DP"), reading.optInt("Base_Null_ValueChar_HeartRate")));
    }
}
