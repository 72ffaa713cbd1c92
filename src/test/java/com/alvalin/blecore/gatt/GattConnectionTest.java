/*
 * Checks the order of GATT steps in GattConnection on Robolectric's Bluetooth shadows: a write
 * queued from onServicesDiscovered must not go out before the MTU answer arrives. When
 * onMtuChanged fires, the listener records what the shadow GATT last wrote. The test compares that
 * with what has been written once the main looper runs dry.
 */
package com.alvalin.blecore.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GattConnectionTest {
    private static final String MAC = "D0:B5:C2:90:00:43";
    private static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");

    @Test
    public void aCommandQueuedOnServicesDiscoveredWaitsForTheMtuAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the adapter enabled first so the connection is allowed to
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice device = adapter.getRemoteDevice(MAC);
        final List<byte[]> writtenAtMtuAnswer = new ArrayList<>();
        // A one-element array lets the listener, built inside the constructor call, reach the
        // connection assigned afterwards.
        final GattConnection[] connection = new GattConnection[1];
        connection[0] = new GattConnection(app, device, new GattListener() {
            @Override
            public void onServicesDiscovered() {
                connection[0].writeCharacteristic(SERVICE, WRITE, new byte[]{1, 2}, null, "w");
            }

            @Override
            public void onMtuChanged(int mtu, int status) {
                writtenAtMtuAnswer.add(shadowOf(gatt(device)).getLatestWrittenBytes());
            }

            @Override
            public void onDisconnecting() {
            }

            @Override
            public void onClosed(int reason) {
            }

            @Override
            public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
            }

            @Override
            public void onConnectionStateChanged(int newState, int status) {
            }
        });
        connection[0].connect();
        // Running 200 ms of the main looper lets connect() open its BluetoothGatt, which
        // gatt(device) needs. The service is added only afterwards because it goes onto that
        // GATT's shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt(device)).addDiscoverableService(service);

        shadowOf(gatt(device)).notifyConnection(MAC);
        // idle() runs every callback the connection posted, so discovery, the MTU exchange and the
        // queued write all finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, writtenAtMtuAnswer.size());
        // Null means no bytes had been written by the time onMtuChanged ran.
        assertNull(writtenAtMtuAnswer.get(0));
        assertArrayEquals(new byte[]{1, 2}, shadowOf(gatt(device)).getLatestWrittenBytes());
    }

    /**
     * First GATT the shadow recorded for the device; get(0) throws if connect() has not yet opened
     * one.
     */
    private static BluetoothGatt gatt(BluetoothDevice device) {
        return shadowOf(device).getBluetoothGatts().get(0);
    }
}
