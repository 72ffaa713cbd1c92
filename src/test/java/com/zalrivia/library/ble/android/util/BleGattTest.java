/*
 * Connects a BleGatt to a shadowed device on a HandlerThread and exercises its write queue through
 * BleCharacteristic. connect() builds a primary service from the given characteristics, registers
 * it as discoverable and then reports the connection, so service discovery finds them. Completed
 * writes are observed in one of two ways: through the shadow's latest written bytes, or by
 * wrapping the GATT callback and forwarding to the original.
 */
package com.zalrivia.library.ble.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.common.IConnectListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BleGattTest {
    /**
     * A fresh HandlerThread per test instance. connect starts it, so connect may run only once per
     * test, and tearDown quits it.
     */
    private final HandlerThread thread = new HandlerThread("BleGattTest");

    @After
    public void tearDown() {
        thread.quit();
    }

    /** Connects a BleGatt to a device with one service holding the given characteristics. */
    private BleGatt connect(BluetoothGattCharacteristic... characteristics) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        thread.start();
        BleGatt bleGatt = new BleGatt(device, thread);
        bleGatt.connect(RuntimeEnvironment.getApplication(), new IConnectListener() {
            @Override
            public void onConnected() {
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
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(bleGatt.getGatt());
        // The service is added before the connection is reported, so discovery after connecting
        // already sees it.
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(device.getAddress());
        return bleGatt;
    }

    private static BluetoothGattCharacteristic characteristic(int property) {
        // Characteristic with the given property flags and no permissions.
        return new BluetoothGattCharacteristic(UUID.randomUUID(), property, 0);
    }

    private static void awaitWritten(ShadowBluetoothGatt shadowGatt, byte[] expected) throws InterruptedException {
        // Polls every 10 ms for up to 5 s until anything has been written, then compares the
        // latest write.
        for (int i = 0; i < 500 && shadowGatt.getLatestWrittenBytes() == null; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(expected, shadowGatt.getLatestWrittenBytes());
    }

    @Test
    public void aWriteTheDeviceRefusesDoesNotHoldUpTheNext() throws Exception {
        BluetoothGattCharacteristic readOnly = characteristic(BluetoothGattCharacteristic.PROPERTY_READ);
        BluetoothGattCharacteristic writable = characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE);
        BleGatt bleGatt = connect(readOnly, writable);

        // The write to the read-only characteristic comes first; the test passes only if the queue
        // still goes on to send {2}.
        new BleCharacteristic(bleGatt, readOnly).writeValue(new byte[]{1});
        new BleCharacteristic(bleGatt, writable).writeValue(new byte[]{2});

        awaitWritten(shadowOf(bleGatt.getGatt()), new byte[]{2});
    }

    @Test
    public void writesQueuedBehindEachOtherKeepTheirOwnBytes() throws Exception {
        BluetoothGattCharacteristic writable = characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE);
        BleGatt bleGatt = connect(writable);
        final ShadowBluetoothGatt shadowGatt = shadowOf(bleGatt.getGatt());
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        final List<byte[]> sent = new CopyOnWriteArrayList<>();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Records the characteristic's value at completion time, which is the bytes
                // actually sent for that write.
                sent.add(c.getValue());
                // Passes the completion on to BleGatt's own callback, which the queue needs before
                // it moves on.
                app.onCharacteristicWrite(g, c, status);
            }
        });
        // the queue's thread is busy while both writes are queued
        final CountDownLatch busy = new CountDownLatch(1);
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the HandlerThread until both writes below are queued.
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        BleCharacteristic characteristic = new BleCharacteristic(bleGatt, writable);
        characteristic.writeValue(new byte[]{1});
        // Both writes share one characteristic object. If the second value replaced the first
        // before it was sent, both records would read {2}.
        characteristic.writeValue(new byte[]{2});
        busy.countDown();

        // Waits up to 5 s for two completions; fewer makes sent.get(1) throw.
        for (int i = 0; i < 500 && sent.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(new byte[]{1}, sent.get(0));
        assertArrayEquals(new byte[]{2}, sent.get(1));
    }
}
