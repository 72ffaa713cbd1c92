/*
 * Creates the service with no GATT connection and calls write twice with the same writable
 * characteristic. The static sIsWriting flag and sWriteQueue must be left clear afterwards, so a
 * write that cannot be sent does not stay pending and block the writes after it.
 */
package com.eltetix.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void writeWithoutGattDoesNotHoldBackLaterWrites() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.write(c);
        service.write(c);

        // Both fields are static, so anything left in them would carry over to other tests in the
        // same process.
        assertFalse(BluetoothLeService.sIsWriting);
        assertTrue(BluetoothLeService.sWriteQueue.isEmpty());
    }
}
