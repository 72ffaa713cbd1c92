/*
 * Checks two BleDevice behaviours under Robolectric's Bluetooth shadows. Connect callbacks must
 * reach listeners only after the GATT reports the link, and disconnect must stop the thread that
 * each BleDevice starts at construction. Devices are made from fixed addresses with an RSSI of -50
 * and empty scan data.
 */
package com.zalrivia.library.ble.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    @Test
    public void listenersHearOnConnectedOnlyOnceTheLinkIsUp() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        BleDevice bleDevice = new BleDevice(new BleDeviceModel(device, -50, new byte[0]));
        final CountDownLatch connected = new CountDownLatch(1);
        bleDevice.addConnectListener("test", new IConnectListener() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

            @Override
            public void onServicesDiscovered() {
            }
        });

        bleDevice.connect(RuntimeEnvironment.getApplication());
        // Half a second passes with no onConnected, so calling connect alone must not report a
        // connection.
        assertFalse(connected.await(500, TimeUnit.MILLISECONDS));

        shadowOf(bleDevice.getGatt()).notifyConnection(device.getAddress());
        // The shadow GATT now reports the link, and delivery is awaited on the latch for up to 5
        // s.
        assertTrue(connected.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void disconnectEndsTheDeviceThread() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        BleDevice bleDevice = new BleDevice(new BleDeviceModel(device, -50, new byte[0]));
        // The device thread is found by its name, BleDevice plus the object's hash code; connect
        // is never called in this test.
        String name = "BleDevice" + bleDevice.hashCode();
        Thread thread = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(name)) {
                thread = t;
            }
        }
        assertTrue(thread != null && thread.isAlive());

        bleDevice.disconnect();

        // Waits at most 5 s for the thread to exit after disconnect.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
