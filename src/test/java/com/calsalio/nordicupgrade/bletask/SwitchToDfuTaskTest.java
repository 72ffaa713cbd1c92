/*
 * Runs a connect-to-DFU flow against a BluetoothGatt and adapter driven through Robolectric
 * shadows. BleManager connects, the test builds the GATT service the device would offer and
 * enables notification, and SwitchToDfuTask writes its command and succeeds on the device's reply.
 * ScanDfuTask and BootloaderScanner then each pick the bootloader out of scan results the test
 * feeds in. Task outcomes reach the shared IBleResponse listener, which records them as strings in
 * events, while each test records connection outcomes with its own callback. BleManager is a
 * singleton set up in setUp, so its connection state spans tests, which the not-connected test
 * clears with disconnect first.
 */
package com.calsalio.nordicupgrade.bletask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import com.calsalio.nordicupgrade.BleManager;
import com.calsalio.nordicupgrade.bean.BleGattConfig;
import com.calsalio.nordicupgrade.bean.BleMessage;
import com.calsalio.nordicupgrade.callback.BleConnectCallback;
import com.calsalio.nordicupgrade.callback.IBleResponse;
import com.calsalio.nordicupgrade.dfu.internal.scanner.BootloaderScanner;
import com.calsalio.nordicupgrade.dfu.internal.scanner.BootloaderScannerFactory;
import com.calsalio.nordicupgrade.dfu.internal.scanner.BootloaderScannerLollipop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Switching a device played by Robolectric's Bluetooth shadows into DFU mode, then finding its bootloader:
 * by the advertised DFU name (ScanDfuTask) and by the address rule (BootloaderScanner).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchToDfuTaskTest {
    private static final String MAC = "C8:0F:10:44:21:FF";
    private static final String SERVICE = "00001530-1212-efde-1523-785feabcd123";
    private static final String CONTROL = "00001531-1212-efde-1523-785feabcd123";
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Each callback appends one string; onSuccess includes the message text, so a success with no
     * message reads "success null".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final IBleResponse listener = new IBleResponse() {
        @Override
        public void onStart(BleMessage message) {
            events.add("start");
        }

        @Override
        public void onSuccess(BleMessage message) {
            events.add("success " + message.message);
        }

        @Override
        public void onFailure(BleMessage message) {
            events.add("failure " + message.message);
        }

        @Override
        public void onCancel(BleMessage message) {
            events.add("cancel");
        }

        @Override
        public void onError(String error) {
            events.add("error " + error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled adapter are set on the shadows before BleManager.init.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManager.getInstance().init(app);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 120 s, idling the main looper each round so posted callbacks run, and
        // sleeps 5 ms for other threads.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void switchesToDfuThenFindsTheBootloader() throws Exception {
        BleManager manager = BleManager.getInstance();
        List<String> link = new CopyOnWriteArrayList<>();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // connect returns the BluetoothGatt whose shadow the test then uses to play the device.
        BluetoothGatt gatt = manager.connect(device, new BleConnectCallback() {
            @Override
            public void onConnected() {
                link.add("connected");
            }

            @Override
            public void onConnectFail(String error) {
                link.add("fail " + error);
            }

            @Override
            public void disconnect() {
                link.add("disconnected");
            }
        }, false);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(UUID.fromString(CONTROL),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCCD), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(control);
        // The service is offered on discovery and notification is allowed on the characteristic
        // before the connection is reported.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(control);
        // Reporting the connection here leads to onConnected, which is awaited through
        // isConnected.
        shadowOf(gatt).notifyConnection(MAC);
        await(manager::isConnected);
        assertEquals("connected", link.get(0));
        // The service's one control characteristic serves for both write and notify; enabling
        // notification writes the enable value into its descriptor.
        assertTrue(manager.setNotification(true, new BleGattConfig(SERVICE, CONTROL, CONTROL, false), null));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, control.getDescriptor(UUID.fromString(CCCD)).getValue());

        // the task writes the switch command and waits for the device's indication
        SwitchToDfuTask task = new SwitchToDfuTask(app, listener);
        task.startTask();
        // The task's first write is the single byte 0x01.
        await(() -> java.util.Arrays.equals(new byte[]{0x01}, shadowOf(gatt).getLatestWrittenBytes()));
        control.setValue(new byte[]{0x10, 0x01, 0x01});
        // The test calls the manager's own GATT callback with the new value, in place of a
        // notification from the device.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, control);
        await(() -> events.size() == 2);
        assertEquals("start", events.get(0));
        // A success with no message follows the start.
        assertEquals("success null", events.get(1));
        // the device reboots into its bootloader: the link goes, and the task is over
        await(() -> !task.isRunning() && !manager.isConnected());

        // the bootloader advertises as DfuTarg
        events.clear();
        ScanDfuTask scan = new ScanDfuTask(app, listener);
        scan.startTask();
        // the tasks share the adapter the first task of the process found
        BluetoothAdapter scanning = BaseBleTask.bluetoothAdapter;
        // Results are fed only after the scan has registered its callback.
        await(() -> !shadowOf(scanning).getLeScanCallbacks().isEmpty());
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice bootloader = adapter.getRemoteDevice("C8:0F:10:44:21:00");
        shadowOf(other).setName("Kettle");
        shadowOf(bootloader).setName("DfuTarg");
        BluetoothAdapter.LeScanCallback callback = shadowOf(scanning).getSingleLeScanCallback();
        // A device with another name is ignored; only the DfuTarg one ends the scan.
        callback.onLeScan(other, -60, new byte[0]);
        callback.onLeScan(bootloader, -40, new byte[0]);
        await(() -> events.size() == 2);
        // events.get(0) is "start", and the success carries the bootloader's address.
        assertEquals("success C8:0F:10:44:21:00", events.get(1));
        // The scan callback is removed once the bootloader is found.
        assertTrue(shadowOf(scanning).getLeScanCallbacks().isEmpty());

        // and the address rule finds it too: the last byte plus one, wrapped to 00
        BootloaderScanner scanner = BootloaderScannerFactory.create();
        AtomicReference<String> found = new AtomicReference<>();
        // scanForBootloader runs on its own thread and is joined later, while this thread feeds it
        // scan results.
        Thread thread = new Thread(() -> found.set(scanner.scanForBootloader(MAC)));
        thread.start();
        // Results are fed only after the scanner has registered with the default adapter's LE
        // scanner.
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        ((BootloaderScannerLollipop) scanner).onScanResult(1, new ScanResult(other, null, -60, 0));
        ((BootloaderScannerLollipop) scanner).onScanResult(1, new ScanResult(bootloader, null, -40, 0));
        // Waits up to 120 s; found stays null if the scanner returned nothing.
        thread.join(120000);
        assertNotNull(found.get());
        // C8:0F:10:44:21:FF with FF + 1 wrapped gives C8:0F:10:44:21:00, the bootloader's address;
        // the other device's address is never taken.
        assertEquals("C8:0F:10:44:21:00", found.get());
    }

    @Test
    public void connectWithBluetoothOffFailsOnce() {
        // The adapter is turned off after setUp has initialised BleManager with it on.
        shadowOf(adapter).setEnabled(false);
        List<String> link = new CopyOnWriteArrayList<>();
        BleManager.getInstance().connect(adapter.getRemoteDevice(MAC), new BleConnectCallback() {
            @Override
            public void onConnected() {
                link.add("connected");
            }

            @Override
            public void onConnectFail(String error) {
                link.add("fail " + error);
            }

            @Override
            public void disconnect() {
                link.add("disconnected");
            }
        }, false);
        // Advancing the main looper by 11 s runs any delayed callbacks, so a retry or a repeated
        // report would show up in link.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        // Exactly one failure, with no connect or disconnect callback.
        assertEquals(List.of("fail Pls enable bluetooth!"), link);
    }

    @Test
    public void switchFailsWhenTheDeviceIsNotConnected() throws Exception {
        // BleManager keeps its connection across tests, so this test disconnects first.
        BleManager.getInstance().disconnect();
        SwitchToDfuTask task = new SwitchToDfuTask(app, listener);
        task.startTask();
        await(() -> !events.isEmpty());
        // The failure is the first event, so no start is reported before it.
        assertEquals("failure ble not connected", events.get(0));
    }
}
