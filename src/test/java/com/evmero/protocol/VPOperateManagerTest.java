/*
 * Drives the VPOperateManager singleton against FakeBand, a BluetoothClient subclass that succeeds
 * every connect, notify and write. FakeBand records each written packet and keeps the notify
 * callback so the test can push replies. setUp swaps the fake in before connecting, so every
 * command from the manager lands in band.written. The tests check the packets sent for heart rate,
 * battery, women's settings and sport-model reads, and how replies are routed by their first byte
 * to the matching listener. Some tests call the operate classes directly with the fake and the
 * no-op callbacks.
 */
package com.evmero.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.ILongSeatDataListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.datas.LongSeatData;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EWomenStatus;
import com.evmero.protocol.model.settings.WomenSetting;
import com.evmero.protocol.operate.BPModelOprate;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.operate.LongSeatOperater;
import com.evmero.protocol.operate.SportModelOriginOprate;
import com.evmero.protocol.operate.WomenOperater;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.SpUtil;
import com.evmero.protocol.shareprence.SputilVari;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VPOperateManagerTest {
    private static final String MAC = "D1:22:33:44:55:66";

    /** A band that accepts the connection, records each command and lets the test send replies. */
    static class FakeBand extends BluetoothClient {
        /**
         * Holds packets in send order; setUp creates a new band for each test, so index 0 is the
         * first packet that test sent.
         */
        final List<byte[]> written = new ArrayList<>();
        /**
         * Set only when the manager subscribes to notifications, and reply needs it to be set.
         */
        BleNotifyResponse notify;

        FakeBand(Context context) {
            super(context);
        }

        @Override
        public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
            // Code 0 reports success at once, with no device behind it.
            response.onResponse(0, null);
        }

        @Override
        public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
            notify = response;
            response.onResponse(0);
        }

        @Override
        public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
            written.add(value);
            response.onResponse(0);
        }

        void reply(int... values) {
            byte[] bytes = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                // The cast keeps the low eight bits, so 0xD0 becomes the byte -48 and 3 stays 3.
                bytes[i] = (byte) values[i];
            }
            notify.onNotify(VPOperateAbstarct.SERVICE_UUID, VPProfile.DEVICE_DATA_UUID, bytes);
        }
    }

    private final IBleWriteResponse ignore = new IBleWriteResponse() {
        @Override
        public void onResponse(int code) {
        }
    };
    private final BleWriteResponse written = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
        }
    };
    private VPOperateManager manager;
    private FakeBand band;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The manager is a singleton, so setBluetoothClient must come before connectDevice for the
        // connection and later writes to reach this test's band.
        manager = VPOperateManager.getInstance(context);
        band = new FakeBand(context);
        manager.setBluetoothClient(band);
        manager.connectDevice(MAC, null, null);
    }

    @Test
    public void heartRateCommandAndReplyGoThroughTheManager() {
        final List<HeartData> readings = new ArrayList<>();
        manager.startDetectHeart(ignore, new IHeartDataListener() {
            @Override
            public void onHeartDataChange(HeartData data) {
                readings.add(data);
            }
        });
        // The heart read packet is the first write, so connecting wrote nothing to the band.
        assertArrayEquals(VPProfile.HEART_READ_ON_PACKET, band.written.get(0));

        // Byte 1 is the rate and the last byte the status: 72 with 0 is normal, 80 with 4 is busy,
        // and a rate byte of 2 reports a wear error.
        band.reply(0xD0, 72, 0, 0, 0, 0);
        band.reply(0xD0, 80, 0, 0, 0, 4);
        band.reply(0xD0, 2, 0, 0, 0, 0);

        assertEquals(3, readings.size());
        assertEquals(72, readings.get(0).getHeartValue());
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_NORMAL, readings.get(0).getHeartStatus());
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_BUSY, readings.get(1).getHeartStatus());
        assertEquals(HeartOperater.HeartStatus.STATE_HEART_WEAR_ERROR, readings.get(2).getHeartStatus());

        // After stopping, a further heart reply is not passed to the listener, so the count stays
        // at 3.
        manager.stopDetectHeart(ignore);
        band.reply(0xD0, 75, 0, 0, 0, 0);
        assertEquals(3, readings.size());
    }

    @Test
    public void batteryReplyIsRoutedByItsCode() {
        final List<BatteryData> levels = new ArrayList<>();
        manager.readBattery(ignore, new IBatteryDataListener() {
            @Override
            public void onDataChange(BatteryData data) {
                levels.add(data);
            }
        });
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x00}, band.written.get(0));

        // A reply starting 0xA0 is routed to the battery listener with the level taken from byte
        // 4, here 3. The 0x77 reply is not routed there, so only one level arrives.
        band.reply(0xA0, 0, 0, 0, 3);
        band.reply(0x77, 0, 0, 0, 4);

        assertEquals(1, levels.size());
        assertEquals(3, levels.get(0).getBatteryLevel());
        // The replies trigger no further write.
        assertTrue(band.written.size() == 1);
    }

    @Test
    public void preparingForPregnancyIsSentWithoutABabyBirthday() {
        WomenSetting setting = new WomenSetting();
        // Preparing for pregnancy sends a single packet: byte 1 holds 2 for this status and byte 6
        // the 28-day cycle, and no second packet is sent for a baby birthday.
        setting.setWomenStatus(EWomenStatus.PREREADY);
        setting.setLastMenstrualDate(new TimeData(2024, 3, 5, 0, 0));
        setting.setMenstrualCycle(28);
        setting.setMenstrualDuration(5);
        new WomenOperater().setWomenSetting(band, MAC, written, setting);

        assertEquals(1, band.written.size());
        assertEquals(2, band.written.get(0)[1]);
        assertEquals(28, band.written.get(0)[6]);
    }

    @Test
    public void longSeatReadEndingAtSixteenIsParsed() {
        final List<LongSeatData> replies = new ArrayList<>();
        // Byte 3 of this 0xE1 reply is 16, the end hour that is read back.
        new LongSeatOperater().onDataReceived(new byte[]{(byte) 0xE1, 1, 9, 16, 60, 100, 2, 1, 2}, new ILongSeatDataListener() {
            @Override
            public void onLongSeatDataChange(LongSeatData data) {
                replies.add(data);
            }
        });

        assertEquals(LongSeatOperater.LSStatus.READ_SUCCESS, replies.get(0).getStatus());
        assertEquals(16, replies.get(0).getEndHour());
    }

    @Test
    public void fiveByteBpSettingReplyIsUnknown() {
        // A five-byte 0xB0 reply gets the status UNKONW rather than a parsed setting.
        assertEquals(BPModelOprate.BPStatus.UNKONW, new BPModelOprate().parseBpData(new byte[]{(byte) 0xB0, 1, 120, 80, 0}).getStatus());
    }

    @Test
    public void secondSportModelReadAsksForTheFirstDayAgain() {
        SportModelOriginOprate operate = new SportModelOriginOprate();
        operate.setContext(RuntimeEnvironment.getApplication());
        final int[] completed = {0};
        ISportModelOriginListener listener = new ISportModelOriginListener() {
            public void onReadOriginProgress(float progress) {
            }

            public void onHeadData(SportModelOriginHeadData head) {
            }

            public void onItemData(List<SportModelOriginItemData> items) {
            }

            public void onReadOriginComplete() {
                completed[0]++;
            }
        };
        operate.readSportModelOrigin(band, MAC, written);
        for (int day = 0; day < 3; day++) {
            // Three 0xD4 day replies end the first read, and onReadOriginComplete is called once.
            operate.onDataReceived(new byte[]{(byte) 0xD4, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, listener);
        }
        assertEquals(1, completed[0]);

        operate.readSportModelOrigin(band, MAC, written);
        // Three packets were written during the first read. The second read writes one more, equal
        // to buildReadCmd(0), so it starts again at the first day.
        assertEquals(4, band.written.size());
        assertArrayEquals(operate.buildReadCmd(0), band.written.get(3));
    }

    @Test
    public void firstSportModelReadWithNoStoredDaysSendsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        SportModelOriginOprate operate = new SportModelOriginOprate();
        operate.setContext(context);
        // With a stored day count of 0, the read sends nothing. The finally block puts 3 back even
        // if the read throws.
        SpUtil.saveInt(context, SputilVari.sportModelDayCount, 0);
        try {
            operate.readSportModelOrigin(band, MAC, written);
        } finally {
            SpUtil.saveInt(context, SputilVari.sportModelDayCount, 3);
        }
        assertEquals(0, band.written.size());
    }
}
