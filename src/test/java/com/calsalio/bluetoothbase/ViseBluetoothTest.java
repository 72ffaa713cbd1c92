/*
 * Exercises the ViseBluetooth singleton against Robolectric's Bluetooth shadows. It covers
 * scan-then-connect by MAC, service discovery, read, write and notification on one characteristic,
 * link loss, scan and connect timeouts, the PermissionCheck readiness signal, and the pure
 * converters in BleUtil, ConvertUtil, HexUtil and BluetoothLeDevice. Callbacks append to an events
 * list that each step drains with remove(0), so both the order and the number of callbacks are
 * checked, and the list must end empty. Results are posted to the main looper, so each step idles
 * it before asserting. The singleton outlives each test, which is why tearDown clears it and
 * restores the default timeouts.
 */
package com.calsalio.bluetoothbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.bluetoothbase.callback.BleConnectCallback;
import com.calsalio.bluetoothbase.callback.BleReadCallback;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The BLE core against a device played by Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViseBluetoothTest {
    /**
     * Uppercase, colon-separated form. connectByMac is given "a4c1380b2f9e", and the connected
     * device reports this form back.
     */
    private static final String MAC = "A4:C1:38:0B:2F:9E";
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID VALUE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor. Enabling notification writes to it.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application app;
    private BluetoothAdapter adapter;
    private ViseBluetooth bluetooth;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        bluetooth = ViseBluetooth.getInstance();
        // init binds the singleton to this test's application. It runs in every setUp because
        // clear() in tearDown resets the singleton's state.
        bluetooth.init(app);
    }

    @After
    public void tearDown() {
        bluetooth.clear();
        bluetooth.setScanTimeout(ViseBluetooth.DEFAULT_SCAN_TIME);
        bluetooth.setConnectTimeout(ViseBluetooth.DEFAULT_CONN_TIME);
    }

    @Test
    public void scansConnectsReadsWritesAndReceivesNotifications() {
        final List<String> events = new ArrayList<>();
        PermissionCheck.init(app);
        // The "bluetooth_ready" listener fires inside check() itself, which is why the assertion
        // below needs no looper idle.
        PermissionCheck.getInstance().register("bluetooth_ready", o -> events.add("ready"));
        PermissionCheck.getInstance().check();
        assertEquals("ready", events.remove(0));

        // connect by MAC: the scan finds the device, then the GATT connects and discovers services
        bluetooth.connectByMac("a4c1380b2f9e", false, new BleConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                events.add("connected " + gatt.getDevice().getAddress());
            }

            @Override
            public void onConnectFailure(BleException exception) {
                events.add("failed " + exception.getDescription());
            }

            @Override
            public void onDisconnect(String mac) {
                events.add("disconnected " + mac);
            }
        });
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // A matching scan result moves the state to CONNECT_PROCESS synchronously and removes the
        // scan callback, so scanning stops as soon as the target is seen.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[]{2, 1, 6, 0, 0});
        assertEquals(State.CONNECT_PROCESS, bluetooth.getState());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        BluetoothGatt gatt = bluetooth.getBluetoothGatt();
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(VALUE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic);
        // Service and notification permission are set up before notifyConnection, because
        // discovery runs as part of the connection and must find the characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).notifyConnection(MAC);
        // Connection success is posted to the main looper and is only delivered once it idles.
        idle();
        assertEquals("connected " + MAC, events.remove(0));
        assertEquals(State.CONNECT_SUCCESS, bluetooth.getState());

        // read: the device holds "V1.0"
        characteristic.setValue(new byte[]{'V', '1', '.', '0'});
        // Selects the service and characteristic that the following readData, writeCharacteristic
        // and enableCharacteristicNotification calls act on.
        bluetooth.withUuid(SERVICE.toString(), VALUE.toString(), null);
        bluetooth.readData(new BleReadCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int type) {
                // The bytes are hex-encoded and then decoded back to text: 'V','1','.','0' gives
                // "56312e30", which gives "V1.0".
                events.add("read " + ConvertUtil.hexStrToStr(HexUtil.encodeHexStr(data)));
            }

            @Override
            public void onFailure(BleException exception) {
                events.add("read failed");
            }
        });
        idle();
        assertEquals("read V1.0", events.remove(0));

        // write
        assertTrue(bluetooth.writeCharacteristic(new byte[]{0x5a, 0x01}, new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data, int type) {
                events.add("written " + HexUtil.encodeHexStr(data.getValue()));
            }

            @Override
            public void onFailure(BleException exception) {
                events.add("write failed");
            }
        }));
        idle();
        assertEquals("written 5a01", events.remove(0));
        assertArrayEquals(new byte[]{0x5a, 0x01}, shadowOf(gatt).getLatestWrittenBytes());

        // notify: the client configuration is written, then the device sends a value
        assertTrue(bluetooth.enableCharacteristicNotification(new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data, int type) {
                events.add("notified " + HexUtil.encodeHexStr(data.getValue()));
            }

            @Override
            public void onFailure(BleException exception) {
                events.add("notify failed");
            }
        }, false));
        // The descriptor write is checked before idling, so enabling notification sets the CCCD
        // value synchronously.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(CCCD).getValue());
        // The value arrives only through the callback's byte[] argument, and the app's callback
        // receives it as the characteristic value "f210".
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, new byte[]{(byte) 0xf2, 0x10});
        idle();
        assertEquals("notified f210", events.remove(0));

        // the device drops the link
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals("disconnected " + MAC, events.remove(0));
        assertEquals(State.DISCONNECT, bluetooth.getState());
        // An empty list proves no extra callback fired, for example a second disconnect or a late
        // failure.
        assertTrue(events.isEmpty());
    }

    @Test
    public void failuresReachTheCallbacks() {
        final List<String> events = new ArrayList<>();
        BleConnectCallback callback = new BleConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                events.add("connected");
            }

            @Override
            public void onConnectFailure(BleException exception) {
                events.add(exception.getCode().name());
            }

            @Override
            public void onDisconnect(String mac) {
                events.add("disconnected");
            }
        };
        // a scan that never sees the device
        bluetooth.setScanTimeout(1000);
        bluetooth.connectByMac(MAC, false, callback);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(BleExceptionCode.TIMEOUT.name(), events.remove(0));
        // The timed-out scan must also unregister its callback.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // a device that does not answer: the connection times out and the GATT is closed
        bluetooth.setConnectTimeout(2000);
        // Connects straight to the device without scanning. notifyConnection is never called, so
        // nothing answers and only the 2-second connect timeout can end the attempt.
        bluetooth.connect(adapter.getRemoteDevice(MAC), false, callback);
        BluetoothGatt gatt = bluetooth.getBluetoothGatt();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(BleExceptionCode.TIMEOUT.name(), events.remove(0));
        assertTrue(shadowOf(gatt).isClosed());
        // After the timeout the GATT is closed and the reference dropped, so a later call cannot
        // reuse a dead link.
        assertNull(bluetooth.getBluetoothGatt());

        // no characteristic selected: the read fails at once
        bluetooth.withUuid(SERVICE.toString(), VALUE.toString(), null);
        // The failure comes both as a false return and as an OTHER_ERR callback made before
        // readData returns, so no idle is needed.
        assertFalse(bluetooth.readData(new BleReadCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int type) {
                events.add("read");
            }

            @Override
            public void onFailure(BleException exception) {
                events.add(exception.getCode().name());
            }
        }));
        assertEquals(BleExceptionCode.OTHER_ERR.name(), events.remove(0));

        // Bluetooth off: the permission check says so instead of "ready"
        shadowOf(adapter).setEnabled(false);
        PermissionCheck.init(app);
        // With the adapter off, check() fires the "defy_open_bluetooth" listener instead of
        // "bluetooth_ready".
        PermissionCheck.getInstance().register("defy_open_bluetooth", o -> events.add("bluetooth off"));
        PermissionCheck.getInstance().check();
        assertEquals("bluetooth off", events.remove(0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void convertsProtocolValues() {
        // formatMac uppercases the MAC and puts colons between byte pairs, whether the input has
        // no separators or dashes.
        assertEquals("A4:C1:38:0B:2F:9E", BleUtil.formatMac("a4c1380b2f9e"));
        assertEquals("A4:C1:38:0B:2F:9E", BleUtil.formatMac("a4-c1-38-0b-2f-9e"));
        // Big-endian: 0x01 * 256 + 0x02 = 258.
        assertEquals(258, ConvertUtil.bytesToInt(new byte[]{0x01, 0x02}));
        assertEquals(0x01020304, ConvertUtil.bytesToInt(ConvertUtil.intToBytes(0x01020304, 4)));
        // intToBytes writes the high byte first, padded to the requested length: 255 in 2 bytes
        // gives 00 ff.
        assertArrayEquals(new byte[]{0x00, (byte) 0xff}, ConvertUtil.intToBytes(255, 2));
        // Hex digits are accepted in either case: "0AfF" decodes to 0x0a and 0xff.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, HexUtil.decodeHex("0AfF".toCharArray()));
        assertEquals("V1.0", ConvertUtil.hexStrToStr("56312e30"));

        // advertising data stops at the zero padding of the scan record
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // Of the ten scan-record bytes, the first seven are kept as advertise data and the three
        // trailing zero bytes are dropped.
        BluetoothLeDevice found = new BluetoothLeDevice(device, -60,
                new byte[]{2, 1, 6, 3, 0x03, 0x12, (byte) 0xff, 0, 0, 0}, 0L);
        assertArrayEquals(new byte[]{2, 1, 6, 3, 0x03, 0x12, (byte) 0xff}, found.getAdvertiseData());
        assertNotNull(found.getAdvertisement());
    }

    /**
     * Runs every task on the main looper that is due at the current fake time, without advancing
     * the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
