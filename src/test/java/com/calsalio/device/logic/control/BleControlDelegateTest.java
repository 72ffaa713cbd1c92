/*
 * Runs BleControlDelegate end to end in two setups. In the first, the delegate connects through
 * BluetoothDeviceManager to an OpenPlatformTestDevice, the JSON command passes through the
 * IDataConverter, and the reply and the following 0xA041 report come back through the recorder. In
 * the second, a legacy scale found by an LE scan started from onCreate has its reading turned into
 * JSON with no converter set. Both tests touch the manager singleton and the cloud sign-in, which
 * tearDown resets.
 */
package com.calsalio.device.logic.control;

import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.await;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.data;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.frame;
import static com.calsalio.bluetoothoperate.OpenPlatformTestDevice.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothoperate.OpenPlatformTestDevice;
import com.calsalio.bluetoothoperate.device.BleDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * Controlling a BLE device through BleControlDelegate (as the BLE H5 panels do), the device played on Robolectric's
 * Bluetooth shadows: the delegate connects it, a JSON command goes out as the converter's bytes, the device's answer
 * confirms it, and the state the device then reports reaches the view as JSON. A body-fat scale's weighing reaches
 * the view as its product's protocol (from the cloud stand-in) reads it.
 */
@RunWith(CloudTestRunner.class)
public class BleControlDelegateTest {

    @After
    public void tearDown() {
        // Destroys the manager singleton and logs out so neither the connection nor the sign-in
        // carries into the next test.
        BluetoothDeviceManager.getInstance().destroy();
        TortanexCloud.logout();
    }

    @Test
    public void commandGoesToTheDeviceAndItsReportReachesTheView() throws Exception {
        // Answers only command 0x40: an echo of the written body as 0xA040, then an unasked 0xA041
        // report carrying 9.
        OpenPlatformTestDevice fake = new OpenPlatformTestDevice(f -> type(f) == 0x40
                ? Arrays.asList(frame(0xA040, data(f)), frame(0xA041, (byte) 9)) : null);
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId("ble-1");
        bean.setMacAddress(OpenPlatformTestDevice.MAC);
        // the delegate's state manager makes its own BleDevice; this one only tells the fake when that one is connected
        BleDevice ble = new BleDevice(OpenPlatformTestDevice.MAC) {
            @Override
            public boolean isConnected() {
                // getDevice returns null until the delegate's own device is registered for this
                // MAC, so it is checked before isConnected.
                return BluetoothDeviceManager.getInstance().getDevice(OpenPlatformTestDevice.MAC) != null
                        && BluetoothDeviceManager.getInstance().getDevice(OpenPlatformTestDevice.MAC).isConnected();
            }
        };
        BleConfig config = new BleConfig();
        config.setDeviceBean(bean);
        config.setBaseBluetoothDevice(ble);
        // The converter decides the body: JSON containing "power":1 becomes {1}, any other {0};
        // replies are shown as level from their first byte, so {9} becomes {"level":9}.
        config.setDataConverter(new IDataConverter() {
            @Override
            public Object convertToBytes(String json) {
                return new byte[]{(byte) (json.contains("\"power\":1") ? 1 : 0)};
            }

            @Override
            public String convertToJson(int cmd, byte[] data) {
                return "{\"level\":" + data[0] + "}";
            }
        });
        List<String> view = new CopyOnWriteArrayList<>();
        BleControlDelegate delegate = new BleControlDelegate();
        delegate.setOnUpdateBleDataInView(recorder(view));
        // onCreate starts the delegate's connection, so it is passed to fake.connect as the
        // connect step.
        fake.connect(ble, () -> delegate.onCreate(config));

        List<String> sent = new CopyOnWriteArrayList<>();
        // Command type 0x40, the only one the responder answers.
        delegate.send("{\"power\":1}", 0x40, new ICtrlCallback() {
            @Override public void onSucess() { sent.add("ok"); }
            @Override public void onFailed(Throwable e) { sent.add("failed " + e); }
            @Override public void onProtocolError(Throwable e) { sent.add("protocol " + e); }
        });
        // Both the send callback and the 0xA041 report must have arrived before the checks.
        await(() -> !sent.isEmpty() && view.stream().anyMatch(v -> v.startsWith("a041")));
        assertEquals("ok", sent.get(0));
        // fake.frames holds the frames written to the device; the first byte of the first body is
        // 1, the converter's output for "power":1.
        assertEquals(1, data(fake.frames.get(0))[0]);
        // The report reaches the view through onUpdateJson, after conversion to JSON.
        assertEquals(true, view.contains("a041 {\"level\":9}"));
        delegate.onDestroy();
    }

    @Test
    public void scaleWeighingReachesTheViewByItsProductProtocol() throws Exception {
        // The scale test needs a signed-in cloud session, which tearDown logs out.
        TortanexCloud.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Scan, connect and location permissions plus an enabled adapter are needed before the
        // manager can start an LE scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDeviceManager.getInstance().init(app);
        // host.BodyFatScale.setUp is given these two properties; they are cleared right after so
        // they do not reach other tests.
        System.setProperty("start.ble", "HET-SCALE-17-1@AA:BB:CC:00:11:07");
        System.setProperty("start.reading", "72.5");
        host.BodyFatScale.setUp(app);
        System.clearProperty("start.ble");
        System.clearProperty("start.reading");
        DeviceBean bean = new DeviceBean();
        // The MAC is given without separators; it is the same address as the scan result below.
        bean.setMacAddress("AABBCC001107");
        bean.setProductId(1107);
        bean.setDeviceTypeId(17);
        bean.setDeviceSubtypeId(1);
        BleConfig config = new BleConfig();
        config.setDeviceBean(bean);
        config.setMac(bean.getMacAddress());
        // The device is marked legacy and no data converter is set, so the JSON in the view comes
        // from the product's protocol.
        config.setLegacyDevice(true);
        List<String> view = new CopyOnWriteArrayList<>();
        BleControlDelegate delegate = new BleControlDelegate();
        delegate.setOnUpdateBleDataInView(recorder(view));
        delegate.onCreate(config);
        // The scan starts asynchronously from onCreate, so the test waits until a scan callback is
        // registered before delivering a result to it.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Hands the scan callback the scale's address with RSSI -40 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("AA:BB:CC:00:11:07"), -40, new byte[0]);
        await(() -> !view.isEmpty());
        // The reading 72.5 arrives as weight 725, ten times the value, on command 0xA041.
        assertEquals("a041 {\"weight\":725}", view.get(0));
        delegate.onDestroy();
        // Runs what onDestroy left posted on the main looper before tearDown destroys the manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view that lists what reaches it: "<cmd hex> <json or bytes>". */
    private static OnUpdateBleDataInView recorder(List<String> view) {
        // Only onUpdateData and onUpdateJson record anything; status callbacks are ignored, so
        // view holds device data alone.
        return new OnUpdateBleDataInView() {
            @Override protected void onDeviceOffline() { }
            @Override protected void onDeviceOk(String mac) { }
            @Override protected void onDeviceOnline() { }
            @Override protected void onDeviceReconnect() { }
            @Override protected void onDeviceError(String warmInfo) { }
            @Override protected void onPowerChange(int power) { }
            @Override protected void onUpdateData(int cmd, byte[] data) { view.add(Integer.toHexString(cmd) + " " + Arrays.toString(data)); }
            @Override protected void onUpdateJson(int cmd, String json) { view.add(Integer.toHexString(cmd) + " " + json); }
        };
    }
}
