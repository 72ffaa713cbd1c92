/*
 * Drives LSDeviceSettingProfiles setters for one pedometer, which is registered with the
 * DeviceManager singleton before each test and removed after it. FakePedometer records every
 * packet written and reports success at once, so each test can read the encoded bytes straight
 * after the call. Byte 0 of a packet is the command, and the checked bodies show the layout of
 * night mode, alarm clocks, sedentary periods and multi-packet reminder text. The last test checks
 * error codes and that refused calls write nothing.
 */
package com.calrovia.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerNightMode;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.kchiing.KReminder;
import com.calrovia.ble.core.command.CommandDispatcher;
import com.calrovia.ble.core.manager.DeviceManager;
import com.calrovia.ble.protocol.worker.DeviceWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LSDeviceSettingProfilesTest {
    private static final String MAC = "C0:11:22:33:44:55";

    /** The setting API as an app's device manager extends it. */
    static class SettingProfiles extends LSDeviceSettingProfiles {
        SettingProfiles(boolean initialized) {
            // initialized is a field of LSDeviceSettingProfiles; the subclass sets it directly so
            // a test can choose the uninitialized path.
            this.initialized = initialized;
        }
    }

    /** A connected pedometer that takes every packet and answers it with success. */
    static class FakePedometer extends DeviceWorker {
        final List<byte[]> packets = new ArrayList<>();

        FakePedometer() {
            super(MAC);
        }

        @Override
        public void writeSetting(byte[] data, WriteCallback callback) {
            packets.add(data);
            // Reports success with code 0 for every packet, so only checks made before writing can
            // fail.
            callback.onWriteResult(true, 0);
        }
    }

    static class Result extends OnSettingListener {
        final List<String> successes = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onSuccess(String mac) {
            successes.add(mac);
        }

        @Override
        public void onFailure(int errorCode) {
            failures.add(errorCode);
        }
    }

    private FakePedometer pedometer;

    @Before
    public void connect() {
        pedometer = new FakePedometer();
        LsDeviceInfo info = new LsDeviceInfo();
        info.setMacAddress(MAC);
        info.setDeviceType("04");
        // Device type "04" is registered under MAC; a setter given any other address is refused as
        // not connected.
        DeviceManager.getInstance().addConnectedDevice(info, pedometer);
    }

    @After
    public void disconnect() {
        // Removing the device keeps the singleton from carrying this test's pedometer into the
        // next one.
        DeviceManager.getInstance().removeConnectedDevice(MAC);
    }

    @Test
    public void nightModeGoesThroughTheDispatcherAndDecodesBack() {
        Result result = new Result();
        new SettingProfiles(true).setNightMode(MAC, true, new PedometerNightMode("22:30", "07:05"), result);

        assertEquals(Arrays.asList(MAC), result.successes);
        assertEquals(1, pedometer.packets.size());
        byte[] packet = pedometer.packets.get(0);
        assertEquals(PacketProfile.PUSH_ATNIGHT, PacketProfile.getPacketCmd(packet[0] & 0xFF));
        // Body: enable flag 1, then 22 and 30 for 22:30, then 7 and 5 for 07:05.
        assertArrayEquals(new byte[]{1, 22, 30, 7, 5}, Arrays.copyOfRange(packet, 1, packet.length));
    }

    @Test
    public void alarmClocksCarryTheirListAndSwitchOffWithTheMasterSwitch() {
        PedometerEventReminder clock = new PedometerEventReminder();
        clock.setEnable(true);
        clock.setTime(6, 45);
        clock.setRepeatDay(Arrays.asList(1, 5, 7));
        clock.setVibrationMode(VibrationMode.INTERMITTENT_VIBRATION1);
        Result result = new Result();

        new SettingProfiles(true).setAlarmClocks(MAC, false, Arrays.asList(clock), result);

        // Repeat days 1, 5 and 7 set bits 0, 4 and 6: 1 + 16 + 64 = 81 = 0x51. The clock itself is
        // enabled but goes out as 0 because the master switch is false.
        byte[] packet = pedometer.packets.get(0);
        // master off, one clock: index 1, off, 06:45, Mon+Fri+Sun, mode 1
        assertArrayEquals(new byte[]{0, 1, 1, 0, 6, 45, 0x51, 1},
                Arrays.copyOfRange(packet, 1, 9));
        assertEquals(1, result.successes.size());
    }

    @Test
    public void sedentaryReminderSwitchedOffSendsItsPeriodOff() {
        PedometerSedentaryInfo period = new PedometerSedentaryInfo();
        period.setEnableSedentaryReminder(true);
        period.setReminderStartTime("09:00");
        period.setReminderEndTime("18:00");
        period.setEnableSedentaryTime(60);
        Result result = new Result();

        new SettingProfiles(true).setSedentaryRemind(MAC, false, Arrays.asList(period), result);

        // The period is enabled yet encoded as 0 because the master switch is off; 60 minutes
        // takes two bytes, 0 and 60.
        byte[] packet = pedometer.packets.get(0);
        // one period: off, 09:00 to 18:00, 60 minutes
        assertArrayEquals(new byte[]{1, 0, 9, 0, 18, 0, 0, 60}, Arrays.copyOfRange(packet, 1, 9));
        assertEquals(1, result.successes.size());
    }

    @Test
    public void reminderTextIsSentInNumberedPacketsOneAfterAnother() {
        KReminder reminder = new KReminder();
        reminder.setIndex(2);
        reminder.setEnable(true);
        reminder.setTime(9, 0);
        reminder.setContent("Take the medicine after breakfast");
        Result result = new Result();

        new SettingProfiles(true).setDeviceMessage(MAC, reminder, result);

        assertEquals(Arrays.asList(MAC), result.successes);
        assertTrue(pedometer.packets.size() > 1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < pedometer.packets.size(); i++) {
            byte[] packet = pedometer.packets.get(i);
            assertEquals(PacketProfile.PUSH_REMINDER.getCommndValue(), packet[0] & 0xFF);
            // Byte 1 is the total packet count and byte 2 the 1-based packet number, with the same
            // count in every packet.
            assertEquals(pedometer.packets.size(), packet[1]);
            assertEquals(i + 1, packet[2]);
            // Bytes from index 3 onward are joined to rebuild the reminder body.
            body.write(packet, 3, packet.length - 3);
        }
        byte[] bytes = body.toByteArray();
        assertEquals(2, bytes[0]);
        assertEquals(9, bytes[2]);
        // Body byte 0 is the index 2 and byte 2 the hour 9. Byte 5 gives the text length, and the
        // UTF-8 text starts at index 6.
        assertEquals("Take the medicine after breakfast",
                new String(bytes, 6, bytes[5], StandardCharsets.UTF_8));
    }

    @Test
    public void failuresAreReportedWithTheirCodes() {
        Result uninitialized = new Result();
        new SettingProfiles(false).setNightMode(MAC, true, new PedometerNightMode("22:00", "07:00"), uninitialized);
        // Only initialized differs from a valid call here, so -2 is the code for the uninitialized
        // case.
        assertEquals(Arrays.asList(-2), uninitialized.failures);

        Result badTime = new Result();
        new SettingProfiles(true).setNightMode(MAC, true, new PedometerNightMode("25:00", "07:00"), badTime);
        // Hour 25 is refused with code 1 before any packet is built.
        assertEquals(Arrays.asList(1), badTime.failures);

        Result notConnected = new Result();
        new SettingProfiles(true).setNightMode("C0:99:99:99:99:99", true, new PedometerNightMode("22:00", "07:00"), notConnected);
        assertEquals(Arrays.asList(CommandDispatcher.ERROR_DEVICE_NOT_CONNECTED), notConnected.failures);

        // None of the three failures reached writeSetting.
        assertTrue(pedometer.packets.isEmpty());
        // "late" is not a time, so the encoder returns null instead of a packet.
        assertNull(com.calrovia.ble.protocol.PacketEncoder.encodeHeartRateDetection(true, "22:00", "late"));
    }
}
