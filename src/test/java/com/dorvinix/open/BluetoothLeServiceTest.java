/*
 * Starts the service with Robolectric, reaches its private gattCallback field by reflection, and
 * delivers a heart-rate notification to it directly, with no Bluetooth connection. The service
 * must then broadcast ACTION_DATA_AVAILABLE with the decoded rate as a string extra.
 */
package com.dorvinix.open;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void heartRateWidthComesFromTheValuesFlagsByte() throws Exception {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // The callback field is private, so it is reached by reflection; the gatt argument passed
        // to it is null.
        Field f = BluetoothLeService.class.getDeclaredField("gattCallback");
        f.setAccessible(true);
        BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // flags 0x01: the rate is UINT16, 0x012C = 300
        hr.setValue(new byte[]{0x01, 0x2C, 0x01});
        ((BluetoothGattCallback) f.get(service)).onCharacteristicChanged(null, hr);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(BluetoothLeService.ACTION_DATA_AVAILABLE, last.getAction());
        // The two bytes after the flags, 0x2C and 0x01, read low byte first, give 0x012C = 300,
        // which is sent as the text "300".
        assertEquals("300", last.getStringExtra(BluetoothLeService.EXTRA_DATA));
    }
}
