/*
 * Creates and starts the kitchen-scale service and listens on the local broadcast manager for its
 * weight broadcast. It then sends the service a device-appear broadcast carrying a ScanResult with
 * a raw advertisement. The service must turn the manufacturer data into one weight broadcast
 * holding the device address, the weight in grams as a double, and a negative flag of false. The
 * service is destroyed at the end of the test.
 */
package com.dravanex.scale.measure.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleFoodBroadcastServiceTest {

    @Test
    public void kitchenScaleAdvertisementBecomesAWeightBroadcast() {
        ServiceController<ScaleFoodBroadcastService> controller =
                Robolectric.buildService(ScaleFoodBroadcastService.class).create().startCommand(0, 1);
        Context context = controller.get();
        final List<Intent> weights = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                weights.add(intent);
            }
        }, new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA"));

        // flags, name AD and manufacturer data: company 0x01A8, stable, 0x04D2 = 1234 -> 123.4 g
        byte[] record = new byte[]{2, 0x01, 0x06, 8, 0x09, 'F', 'o', 'o', 'd', 'i', 'e', 't',
                6, (byte) 0xFF, (byte) 0xA8, 0x01, 0x04, 0x04, (byte) 0xD2};
        // Each advertising structure starts with a length that counts its type byte: 2 covers the
        // flags, 8 covers 0x09 plus the seven letters of "Foodiet", and 6 covers 0xFF plus five
        // data bytes.
        Intent appear = new Intent("action_device_appear")
                .putExtra("extra_device_appear", new ScanResult("AA:BB:CC:DD:EE:01", "Foodiet", -60, record));
        LocalBroadcastManager.getInstance(context).sendBroadcast(appear);
        // Local broadcasts are delivered through the main looper, so it is idled before the weight
        // list is read.
        ShadowLooper.idleMainLooper();

        assertEquals(1, weights.size());
        Intent weight = weights.get(0);
        assertEquals("AA:BB:CC:DD:EE:01", weight.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        assertEquals(123.4, weight.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0), 0.001);
        // The default is true, so the test fails unless the service puts false in this extra.
        assertFalse(weight.getBooleanExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_NEGATIVE", true));
        controller.destroy();
    }
}
