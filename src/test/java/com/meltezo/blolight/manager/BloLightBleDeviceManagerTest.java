/*
 * Sets up the manager for product 7063, both directly and through a DeviceBean, before init, then
 * registers a read listener that collects every JSON string it reports. The test calls the vendor
 * listener held by the manager's presenter directly, as the monitor would. Each check idles the
 * main looper first, because the reports arrive through it.
 */
package com.meltezo.blolight.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * BloLight WBP202 blood-pressure monitor (product 7063): what the vendor library reports while and after measuring
 * becomes the platform's JSON for the control page; of the monitor's errors only a loose cuff is passed on.
 */
@RunWith(RobolectricTestRunner.class)
public class BloLightBleDeviceManagerTest {
    /**
     * Every JSON string the manager reported, in arrival order; last() parses only the newest.
     */
    private final List<String> reads = new ArrayList<>();

    /**
     * Runs all pending main-looper work so queued reports are delivered, then parses the newest
     * one; throws if nothing has been reported yet.
     */
    private JSONObject last() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(reads.get(reads.size() - 1));
    }

    @Test
    public void measurementBecomesPlatformJsonAndOnlyALooseCuffIsAnError() throws Exception {
        BloLightBleDeviceManager manager = new BloLightBleDeviceManager();
        manager.setProductId(7063);
        com.calsalio.basic.model.DeviceBean device = new com.calsalio.basic.model.DeviceBean();
        device.setProductId(7063);
        manager.setDeviceBean(device);
        manager.init(RuntimeEnvironment.getApplication());
        manager.setReadListener(null, reads::add);

        manager.presenter.onWBPDataListener.onMeasurementBp(95);
        JSONObject live = last();
        assertEquals(95, live.getInt("Base_Null_ValueChar_Null"));
        // During measurement the status is 1 and no upload is flagged; the final result below
        // changes the status to 2 and sets the upload flag.
        assertEquals(1, live.getInt("Base_ExtEnvironment_Status_Null"));
        assertFalse(manager.getUploadFlag());

        manager.presenter.onWBPDataListener.onMeasurementfin(120, 80, 72, true);
        JSONObject result = last();
        assertEquals(120, result.getInt("Base_Null_ValueChar_SP"));
        assertEquals(80, result.getInt("Base_Null_ValueChar_DP"));
        assertEquals(72, result.getInt("Base_Null_ValueChar_HeartRate"));
        assertEquals(2, result.getInt("Base_ExtEnvironment_Status_Null"));
        assertTrue(manager.getUploadFlag());

        // The count is taken before the battery error and compared after an idle, so a report that
        // was only queued would still be caught. A loose cuff then produces a report with status
        // 0.
        int before = reads.size();
        manager.presenter.onWBPDataListener.onErroer("Low battery");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, reads.size());
        manager.presenter.onWBPDataListener.onErroer("Loose cuff");
        assertEquals(0, last().getInt("Base_ExtEnvironment_Status_Null"));
    }
}
