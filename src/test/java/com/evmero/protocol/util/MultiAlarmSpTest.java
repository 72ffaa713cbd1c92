/*
 * Checks that the alarm store keeps alarms per Bluetooth address and returns them by that address.
 * The store is one application-wide instance shared by every test, so each test removes its
 * address's alarms afterwards.
 */
package com.evmero.protocol.util;

import static org.junit.Assert.assertEquals;

import com.evmero.protocol.model.settings.Alarm2Setting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiAlarmSpTest {
    private static final String MAC = "D1:22:33:44:55:66";

    /**
     * The instance outlives a single test, so alarms saved here stay visible to later tests unless
     * tearDown deletes them.
     */
    private final MultiAlarmSp sp = MultiAlarmSp.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        sp.deleteAlarmsByAddress(MAC);
    }

    @Test
    public void savingAnAlarmWithoutAddressKeepsTheStoredOnes() {
        Alarm2Setting stored = alarm(1);
        stored.setUnRepeatDate("2024-03-05");
        sp.saveAlarm(stored);

        // An alarm with no address and a null alarm are both accepted without an exception, and
        // neither changes the stored count.
        sp.saveAlarm(new Alarm2Setting());
        sp.saveAlarm(null);

        assertEquals(1, sp.getAlarms(MAC).size());
    }

    @Test
    public void alarmsWithoutUnRepeatDateAreReadBack() {
        sp.saveAlarm(alarm(1));
        sp.saveAlarm(alarm(2));

        assertEquals(2, sp.getAlarms(MAC).size());
        // Index 1 holds id 2, so the alarms come back in the order they were saved.
        assertEquals(2, sp.getAlarms(MAC).get(1).getAlarmId());
    }

    private static Alarm2Setting alarm(int id) {
        Alarm2Setting setting = new Alarm2Setting(7, 30, "0000001", 1, "2024-03-05", true);
        setting.setBluetoothAddress(MAC);
        setting.setAlarmId(id);
        return setting;
    }
}
