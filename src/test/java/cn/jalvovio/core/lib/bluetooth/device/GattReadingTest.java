/*
 * Drives device adapters through a simulated GATT link. Link builds a service whose
 * characteristics each carry a CCCD, connects the adapter through connect3, completes the
 * connection on the shadow and checks that discovery was reported. subscribe then calls startRead
 * and idles the looper so the adapter can set up notifications. notify pushes hex bytes through
 * the shadow's callback, and Recorder keeps the values the adapter reports for operate codes 0, 4
 * and 6. Some tests call parseData directly with no link, and every test that builds a Link
 * disconnects it at the end.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Connects an adapter to a simulated GATT device, lets it subscribe, feeds notify bytes and
 * checks the JSON reading it hands to its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GattReadingTest {
    /**
     * The Client Characteristic Configuration descriptor (0x2902) is added to every
     * characteristic, so an adapter enabling notifications has a descriptor to write.
     */
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    /** What the adapter reports. */
    static class Recorder implements IDeviceCallback {
        final List<String> readings = new ArrayList<>();

        @Override
        public void onDataReceived(int operate, String value, boolean success) {
            // Only operate codes 0, 4 and 6 are kept and every other code is dropped, so
            // readings.size() counts just the reports the tests assert on.
            if (operate == 0 || operate == 4 || operate == 6) {
                readings.add(value);
            }
        }

        @Override
        public void onResult(int operate, Object value) {
        }

        @Override
        public void onConnectionChanged(boolean success) {
        }

        @Override
        public void onStatusChanged(boolean success) {
        }
    }

    /** A device offering one service with the given characteristics, each with a CCCD. */
    static class Link {
        final MMBluetooth bluetooth;
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattService service;

        /**
         * Builds a device with one service whose characteristics each get a CCCD, connects the
         * adapter through connect3, and asserts that discovery was reported before returning.
         */
        Link(DeviceInfo adapter, String serviceUuid, String... characteristics) {
            Context context = RuntimeEnvironment.getApplication();
            bluetooth = MMBluetooth.getInstance(context);
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:6A:11:22");
            service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String uuid : characteristics) {
                // Each characteristic allows notify, indicate, read and write, so whichever
                // property an adapter checks before subscribing or writing is present.
                BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
                ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCCD),
                        BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
                service.addCharacteristic(ch);
            }
            // The adapter must be given the device before connect3, which connects to it.
            adapter.setBluetoothDevice(device);
            // A one-element array lets the anonymous callback set a flag that the constructor
            // reads after the looper runs.
            final boolean[] discovered = new boolean[1];
            adapter.connect3(new MMBleGattCallback() {
                @Override
                public void onGattStatus(BluetoothGatt gatt, int status) {
                }

                @Override
                public void onError(BleException exception) {
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // Set only when discovery hands back a GATT object; otherwise the assertion at
                    // the end of the constructor fails.
                    discovered[0] = gatt != null;
                }
            }, new IScanCallback() {
                @Override
                public void onDeviceFound(HashMap device) {
                }

                @Override
                public void onScanComplete(HashMap device) {
                }
            });
            // connect3 is expected to have opened the link on MMBluetooth; the shadow is taken
            // from that same GATT object.
            gatt = bluetooth.getBluetoothGatt();
            shadow = shadowOf(gatt);
            // Services and notification permission are put on the shadow before the connected
            // state is delivered, so the discovery it triggers finds them.
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(ch);
            }
            shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            // Idling runs discovery and onServicesDiscovered before the flag is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("services discovered", discovered[0]);
        }

        /** The device notifies hex bytes on a characteristic. */
        void notify(String characteristic, String hex) {
            BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(characteristic));
            // Tokens must be separated by single spaces: a double space would yield an empty token
            // and a NumberFormatException.
            String[] parts = hex.trim().split(" ");
            byte[] value = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                value[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            shadow.getGattCallback().onCharacteristicChanged(gatt, ch, value);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * 1.5 s of looper time lets whatever startRead posts, such as descriptor writes, run before
     * the first notification.
     */
    private static void subscribe(DeviceInfo adapter, Recorder recorder) {
        adapter.startRead(recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void scaleWeightNotificationGivesWeightAndBmi() throws Exception {
        MiScaleInfo scale = new MiScaleInfo(RuntimeEnvironment.getApplication());
        PersonBean person = new PersonBean();
        person.setHeight(175);
        // Height 175 cm is what the BMI is computed from: 77.6 / 1.75² = 77.6 / 3.0625 ≈ 25.34.
        scale.setPerson(person);
        Link link = new Link(scale, "0000181d-0000-1000-8000-00805f9b34fb", "00002a9d-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(scale, recorder);

        // After the flags byte, A0 3C is little-endian 0x3CA0 = 15520, and 15520 × 0.005 kg = 77.6
        // kg.
        link.notify("00002a9d-0000-1000-8000-00805f9b34fb", "22 A0 3C");

        assertEquals(1, recorder.readings.size());
        JSONObject reading = new JSONObject(recorder.readings.get(0));
        assertEquals(7, reading.getInt("deviceType"));
        assertEquals(77.6, reading.getDouble("weight"), 0.001);
        assertEquals(25.34, reading.getDouble("bmi"), 0.01);
        link.bluetooth.disconnect();
    }

    @Test
    public void bloodPressureResultIsReportedOnTheEndPacket() throws Exception {
        QuariDorBPInfoNew monitor = new QuariDorBPInfoNew(RuntimeEnvironment.getApplication());
        Link link = new Link(monitor, "00001000-0000-1000-8000-00805f9b34fb",
                "00001001-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(monitor, recorder);

        // result 120/80 mmHg, pulse 72 (systolic little-endian at 8-9), then the end packet
        link.notify("00001002-0000-1000-8000-00805f9b34fb", "55 0F 03 18 05 14 0A 1E 78 00 50 48 00 00 00");
        // The result frame alone reports nothing; the adapter holds it until the end packet
        // arrives.
        assertTrue(recorder.readings.isEmpty());
        link.notify("00001002-0000-1000-8000-00805f9b34fb", "55 06 04 00 00 00");

        assertEquals(1, recorder.readings.size());
        JSONObject reading = new JSONObject(recorder.readings.get(0));
        assertEquals(3, reading.getInt("deviceType"));
        assertEquals(120, reading.getInt("gaoya"));
        assertEquals(80, reading.getInt("diya"));
        assertEquals(72, reading.getInt("xinlv"));
        // the result was acknowledged with a time-sync frame 5A 0B 02 ...
        byte[] written = link.shadow.getLatestWrittenBytes();
        assertNotNull(written);
        assertEquals((byte) 0x5A, written[0]);
        link.bluetooth.disconnect();
    }

    @Test
    public void endPacketWithoutANewResultReportsNoReading() throws Exception {
        // The first end packet reports the held result. The second end packet has no new result
        // before it, so the count must stay at one, not repeat the old reading.
        QuariDorBPInfoNew monitor = new QuariDorBPInfoNew(RuntimeEnvironment.getApplication());
        Link link = new Link(monitor, "00001000-0000-1000-8000-00805f9b34fb",
                "00001001-0000-1000-8000-00805f9b34fb", "00001002-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(monitor, recorder);

        link.notify("00001002-0000-1000-8000-00805f9b34fb", "55 0F 03 18 05 14 0A 1E 78 00 50 48 00 00 00");
        link.notify("00001002-0000-1000-8000-00805f9b34fb", "55 06 04 00 00 00");
        // the next measurement is aborted: only its end packet arrives
        link.notify("00001002-0000-1000-8000-00805f9b34fb", "55 06 04 00 00 00");

        assertEquals(1, recorder.readings.size());
        link.bluetooth.disconnect();
    }

    @Test
    public void glucoseMeasurementDecodesSfloatAndRejectsOutOfRange() throws Exception {
        YuwellGlucoseInfo meter = new YuwellGlucoseInfo(RuntimeEnvironment.getApplication());
        Link link = new Link(meter, "00001808-0000-1000-8000-00805f9b34fb", "00002A18-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(meter, recorder);

        // SFLOAT C03E: mantissa 62, exponent -4 (mol/L) -> 6.2 mmol/L
        link.notify("00002A18-0000-1000-8000-00805f9b34fb", "0B 01 00 E3 07 05 14 0A 1E 00 3E C0 11");
        // 0.5 mmol/L is outside 1.1..33.3
        link.notify("00002A18-0000-1000-8000-00805f9b34fb", "0B 02 00 E3 07 05 14 0A 1F 00 05 C0 11");

        // The second value has mantissa 5 with the same exponent, so 0.0005 mol/L = 0.5 mmol/L,
        // which is below range. It is still reported, but with deviceType -1, so both
        // notifications count.
        assertEquals(2, recorder.readings.size());
        JSONObject first = new JSONObject(recorder.readings.get(0));
        assertEquals(4, first.getInt("deviceType"));
        assertEquals(6.2, first.getDouble("glucoseValue"), 0.001);
        assertEquals(-1, new JSONObject(recorder.readings.get(1)).getInt("deviceType"));
        link.bluetooth.disconnect();
    }

    @Test
    public void oximeterFrameGivesSpo2AndPulse() throws Exception {
        BaolaiteSPO2HInfo oximeter = new BaolaiteSPO2HInfo(RuntimeEnvironment.getApplication());
        Link link = new Link(oximeter, "0000FFE0-0000-1000-8000-00805f9b34fb", "0000FFE1-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(oximeter, recorder);

        // AA 4C 41 frame of 24 bytes: SpO2 at 16 (0x62 = 98 %), pulse at 17 (0x48 = 72)
        link.notify("0000FFE1-0000-1000-8000-00805f9b34fb",
                "AA 4C 41 01 00 00 00 00 00 00 00 00 00 00 00 00 62 48 00 00 00 00 00 00");

        // The adapter may report other strings for this frame, so the last one containing "spO2"
        // is kept. If none matches, the assertion message lists everything heard.
        JSONObject reading = null;
        for (String r : recorder.readings) {
            if (r.contains("spO2")) reading = new JSONObject(r);
        }
        assertNotNull(recorder.readings.toString(), reading);
        assertEquals(9, reading.getInt("deviceType"));
        assertEquals(98, reading.getInt("spO2"));
        assertEquals(72, reading.getInt("heartRate"));
        link.bluetooth.disconnect();
    }

    @Test
    public void thermometerValueIsDecodedFromItsInvertedBits() throws Exception {
        GuangjuThermometerInfo thermometer = new GuangjuThermometerInfo(RuntimeEnvironment.getApplication());
        Link link = new Link(thermometer, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
        Recorder recorder = new Recorder();
        subscribe(thermometer, recorder);
        // Anything reported while subscribing is cleared, so readings.get(0) is the temperature.
        recorder.readings.clear();

        // bits reversed and inverted, halves swapped: 8F CD -> 0x0E4C = 3660 -> 36.6 °C
        link.notify("0000fff1-0000-1000-8000-00805f9b34fb", "8F CD");

        JSONObject reading = new JSONObject(recorder.readings.get(0));
        assertEquals(5, reading.getInt("deviceType"));
        // The decoded 3660 is in hundredths of a degree, so 3660 / 100 = 36.6.
        assertEquals(36.6, reading.getDouble("temperature"), 0.001);
        link.bluetooth.disconnect();
    }

    @Test
    public void bandActivityPacketGivesStepsAndIsAcknowledged() throws Exception {
        Zeetion91SportInfo band = new Zeetion91SportInfo(RuntimeEnvironment.getApplication());
        Link link = new Link(band, "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E",
                "6E400002-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
        Recorder recorder = new Recorder();
        subscribe(band, recorder);

        // steps 00 01 2C = 300, calories 00 09 C4 = 2500 cal, distance 00 00 C8 = 200 m
        link.notify("6E400003-B5A3-F393-E0A9-E50E24DCCA9E", "48 00 01 2C 00 00 00 00 09 C4 00 00 C8 00 00 00");

        // Keeps the last report containing "step"; other reports from the band are skipped.
        JSONObject reading = null;
        for (String r : recorder.readings) {
            if (r.contains("step")) reading = new JSONObject(r);
        }
        assertNotNull(reading);
        assertEquals(300, reading.getInt("step"));
        assertEquals(200, reading.getInt("dist"));
        // Calories arrive as 2500 and are reported in thousands, so 2500 / 1000 = 2.5.
        assertEquals(2.5, reading.getDouble("calorie"), 0.001);
        // the activity packet is answered with the sleep-record request 44 01 0F ...
        assertEquals((byte) 0x44, link.shadow.getLatestWrittenBytes()[0]);
        link.bluetooth.disconnect();
    }

    @Test
    public void glucoseMeterReadingPacketGivesItsValue() throws Exception {
        CarenovoGlucoseInfo meter = new CarenovoGlucoseInfo(RuntimeEnvironment.getApplication());

        // 20-token reading: bytes 2 and 1 give 0x0460 = 1120, times 0.005 = 5.6 mmol/L
        JSONObject reading = new JSONObject(meter.parseData(4,
                "AB 60 04 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"));
        // 1120 × 0.005 = 5.6, and the deviceType is the same 4 the other glucose adapter reports.
        assertEquals(4, reading.getInt("deviceType"));
        assertEquals(5.6, reading.getDouble("glucoseValue"), 0.001);
    }

    @Test
    public void bandStepRecordCombinesLowAndHighBytes() throws Exception {
        HeKeSportInfo band = new HeKeSportInfo(RuntimeEnvironment.getApplication());

        // type 04 step record, low byte first: steps 01 2C = 300, distance 01 F4 = 500,
        // calories 00 10 = 16
        JSONObject reading = new JSONObject(band.parseData(4,
                "A1 2C 01 F4 01 10 00 00 00 00 00 00 00 00 00 00 00 00 04 00"));
        // The 04 that marks a step record is the 19th of the 20 tokens, not the first, and the
        // value fields start right after A1.
        assertEquals(1, reading.getInt("deviceType"));
        assertEquals(300, reading.getInt("step"));
        assertEquals(500, reading.getInt("dist"));
        assertEquals(16, reading.getInt("calorie"));
    }
}
