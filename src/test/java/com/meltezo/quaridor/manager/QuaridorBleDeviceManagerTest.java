/*
 * Checks how the Quaridor manager decodes indicated packets for thermometer 11257 and
 * blood-pressure product 11281. indicate() calls the private handleReceivedData by reflection with
 * a device from the default adapter. It then idles the main looper so that any resulting report
 * lands in the shared reads list. The tests cover a temperature packet, a packet with the wrong
 * header, a pressure record, and a serial report followed by a reading.
 */
package com.meltezo.quaridor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Quaridor thermometer and blood pressure monitor: the packets they indicate become the platform's
 * JSON for the control page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuaridorBleDeviceManagerTest {

    private final List<String> reads = new ArrayList<>();

    private QuaridorBleDeviceManager manager(int productId) {
        QuaridorBleDeviceManager manager = new QuaridorBleDeviceManager();
        manager.setProductId(productId);
        manager.init(RuntimeEnvironment.getApplication());
        manager.setReadListener(null, reads::add);
        return manager;
    }

    /** A packet as the device indicates it once connected. */
    private void indicate(QuaridorBleDeviceManager manager, byte[] packet) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A4:C1:38:00:00:01");
        Method handle = QuaridorBleDeviceManager.class.getDeclaredMethod("handleReceivedData", BluetoothDevice.class, byte[].class);
        handle.setAccessible(true);
        // An exception thrown inside the method comes out wrapped in InvocationTargetException,
        // which the test propagates.
        handle.invoke(manager, device, packet);
        // Idling here puts a report posted to the main thread into reads before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject last() throws Exception {
        return new JSONObject(reads.get(reads.size() - 1));
    }

    @Test
    public void thermometerReadingBecomesPlatformJson() throws Exception {
        QuaridorBleDeviceManager manager = manager(11257);
        // 0x55 header, command 0x03, date and time, temperature 0x0E76 = 3702 hundredths.
        indicate(manager, new byte[]{0x55, 0x0B, 0x03, 24, 5, 6, 7, 8, 9, 0x76, 0x0E});

        JSONObject json = last();
        // 3702 / 100 = 37.02, reported as a string with two decimals.
        assertEquals("37.02", json.getString("Base_Null_Value_Temp"));
        // A reading also reports the connection status as connected.
        assertEquals(1, json.getInt("Base_Null_Status_Connect"));
        assertTrue(manager.getUploadFlag());

        // A packet without the 0x55 header is not a reading.
        int before = reads.size();
        indicate(manager, new byte[]{0x56, 0x0B, 0x03, 24, 5, 6, 7, 8, 9, 0x76, 0x0E});
        // An unchanged count shows that nothing was reported, not even a status.
        assertEquals(before, reads.size());
    }

    @Test
    public void bloodPressureRecordBecomesPlatformJson() throws Exception {
        QuaridorBleDeviceManager manager = manager(11281);
        // Command 0x03 record: systolic 0x0078 = 120, diastolic 0x50 = 80, heart rate 0x48 = 72.
        indicate(manager, new byte[]{0x55, 0x0E, 0x03, 24, 5, 6, 7, 8, 9, 0x78, 0x00, 0x50, 0x48, 0x00});

        JSONObject json = last();
        // The low byte comes first, so 0x78, 0x00 gives 120. All three values are reported as
        // strings.
        assertEquals("120", json.getString("Base_Null_ValueChar_SP"));
        assertEquals("80", json.getString("Base_Null_ValueChar_DP"));
        assertEquals("72", json.getString("Base_Null_ValueChar_HeartRate"));
        assertEquals(1, json.getInt("Base_Null_Status_Connect"));
    }

    @Test
    public void fifteenByteSerialReportLeavesLaterReadingsComing() throws Exception {
        QuaridorBleDeviceManager manager = manager(11257);
        // Serial-number report (header 0x55, command 0x00) in its 15-byte form.
        indicate(manager, new byte[]{0x55, 0x0F, 0x00, 0, 0, 0, 0, 0, 'Q', 'R', '0', '0', '0', '0', '1'});
        indicate(manager, new byte[]{0x55, 0x0B, 0x03, 24, 5, 6, 7, 8, 9, 0x76, 0x0E});
        // The serial packet must not stop decoding, so the next temperature packet still yields
        // 37.02.
        assertEquals("37.02", last().getString("Base_Null_Value_Temp"));
    }
}
