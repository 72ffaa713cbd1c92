/*
 * Drives HeTBle1p8ModuleImpl through a scan and then a bind, with Robolectric shadows acting as
 * the adapter, the remote devices and the GATT link. Each test signs in to TortanexCloud, grants
 * the scan and connect permissions, wires the module to a NetWorkApi backed by SampleHeTHttpApi,
 * and starts onModuleConfig with a product whose broadcast rule is a JSON string. Scan results are
 * injected by calling the adapter shadow's single LE scan callback directly. Found beans collect
 * in a thread-safe list that the test polls. The shared ViseBluetooth singleton and the cloud
 * session persist across tests, so tearDown resets both.
 */
package com.calsalio.bind.ble;

import static cn.tortanex.sdk.TortanexCloud.post;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * BLE discovery and bind (HeTBle1p8ModuleImpl) against a device played by Robolectric's Bluetooth shadows and the
 * cloud stand-in: the scan reports only the device the product's broadcast rule names, the bind reads its Device
 * Information service (MCU and BLE versions) and binds it in the cloud by its MAC.
 */
@RunWith(CloudTestRunner.class)
public class HeTBle1p8ModuleImplTest {
    /**
     * Standard 16-bit Device Information service UUID 0x180A in its 128-bit Bluetooth base form;
     * the bind test serves it on the fake GATT.
     */
    private static final UUID DIS = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    @After
    public void tearDown() {
        // ViseBluetooth is a process-wide singleton, so without clear() a GATT or state left by
        // one test would be seen by the next.
        ViseBluetooth.getInstance().clear();
        TortanexCloud.logout();
    }

    /**
     * Builds a readable characteristic whose value is the text's bytes. getBytes uses the default
     * charset, which makes no difference for the ASCII version strings passed here.
     */
    private static BluetoothGattCharacteristic value(String uuid, String text) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(text.getBytes());
        return c;
    }

    @Test
    public void findsTheRuledDeviceReadsItsInfoAndBindsIt() throws Exception {
        TortanexCloud.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, the LE feature flag and an enabled adapter are set before the module
        // starts, so its Bluetooth checks pass and the scan actually registers.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // onModuleConfig needs a real, set-up Activity, so one is built through Robolectric rather
        // than mocked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HeTBle1p8ModuleImpl module = new HeTBle1p8ModuleImpl();
        NetWorkApi api = new NetWorkApi();
        api.setHttpApi(new SampleHeTHttpApi());
        module.setModuleApi(api);
        ModuleBean product = new ModuleBean();
        product.setProductId(7);
        product.setDevType(12);
        product.setDevSubType(3);
        // The pattern is lowercase, but the lamp advertises "HET-LAMP-12-3" and is expected to be
        // found, so the match must ignore case; "TV-12-3" must not match.
        product.setRadioCastName("{\"version\":1,\"broadcastPattern\":\"het-lamp-.*\",\"nomac\":1}");
        // Copy-on-write because waitFor polls this list while onDeviceFound may add to it from
        // another thread.
        List<ModuleBean> found = new CopyOnWriteArrayList<>();
        // A return of 0 is what this test expects when the scan starts.
        assertEquals(0, module.onModuleConfig(activity, product, new ModuleConfigListener() {
            @Override public void onDeviceFound(Object bean) { found.add((ModuleBean) bean); }
            @Override public void onFailed(int code, String msg) { }
            @Override public void onProgress(int code, String msg) { }
        }));

        BluetoothDevice lamp = adapter.getRemoteDevice("C8:FD:19:00:12:03");
        shadowOf(lamp).setName("HET-LAMP-12-3");
        BluetoothDevice other = adapter.getRemoteDevice("C8:FD:19:00:99:01");
        shadowOf(other).setName("TV-12-3");
        // getSingleLeScanCallback requires exactly one registered LE scan callback, which proves
        // the module started one scan. The non-matching device is reported first so that a missing
        // filter would show up as a wrong first entry or a second entry.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -50, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lamp, -40, new byte[0]);
        waitFor(() -> !found.isEmpty());
        assertEquals(1, found.size());
        // The reported MAC drops the colons of the adapter address, so "C8:FD:19:00:12:03" becomes
        // "C8FD19001203".
        assertEquals("C8FD19001203", found.get(0).getDevMacAddr());
        // The scan is stopped before connecting, leaving the GATT connection the only Bluetooth
        // activity during the bind.
        module.stopConfig();

        AtomicReference<Object> bound = new AtomicReference<>();
        // A failure stores its Throwable in the same reference, so waitFor also returns on
        // failure. The DeviceBean cast below then throws and fails the test instead of hanging it.
        module.onModuleConnect(found.get(0), new ModuleRegisterListener() {
            @Override public void onProgress(int step, String msg) { }
            @Override public void onSuccess(Object device) { bound.set(device); }
            @Override public void onFailed(int code, Throwable e) { bound.set(e); }
        });
        // The GATT exists only once onModuleConnect has started the connection, so it is fetched
        // after that call.
        BluetoothGatt gatt = ViseBluetooth.getInstance().getBluetoothGatt();
        BluetoothGattService dis = new BluetoothGattService(DIS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // 0x2A28 and 0x2A26 are the standard Software Revision String and Firmware Revision String
        // characteristics.
        dis.addCharacteristic(value("00002a28-0000-1000-8000-00805f9b34fb", "2.1"));
        dis.addCharacteristic(value("00002a26-0000-1000-8000-00805f9b34fb", "1.8"));
        // The service must be discoverable before notifyConnection, because discovery follows the
        // connection and would otherwise find nothing to read.
        shadowOf(gatt).addDiscoverableService(dis);
        shadowOf(gatt).notifyConnection("C8:FD:19:00:12:03");
        waitFor(() -> bound.get() != null);
        // The bound device's MAC may carry colons or lowercase letters, so it is normalised before
        // it is compared with the scan's form.
        assertEquals("C8FD19001203", ((DeviceBean) bound.get()).getMacAddress().replace(":", "").toUpperCase());
        // Exactly one binding must exist in the cloud afterwards, so a repeated bind would also
        // fail here.
        assertEquals(1, post("v1/device/getBind").getAsJsonArray("data").size());
        module.release();
    }

    @Test
    public void findsTheRuledDeviceOnceBluetoothIsSwitchedOn() throws Exception {
        TortanexCloud.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HeTBle1p8ModuleImpl module = new HeTBle1p8ModuleImpl();
        NetWorkApi api = new NetWorkApi();
        api.setHttpApi(new SampleHeTHttpApi());
        module.setModuleApi(api);
        ModuleBean product = new ModuleBean();
        product.setProductId(7);
        product.setDevType(12);
        product.setDevSubType(3);
        product.setRadioCastName("{\"version\":1,\"broadcastPattern\":\"het-lamp-.*\",\"nomac\":1}");
        List<ModuleBean> found = new CopyOnWriteArrayList<>();
        // onModuleConfig still returns 0 while Bluetooth is off. Starting is deferred rather than
        // refused.
        assertEquals(0, module.onModuleConfig(activity, product, new ModuleConfigListener() {
            @Override public void onDeviceFound(Object bean) { found.add((ModuleBean) bean); }
            @Override public void onFailed(int code, String msg) { }
            @Override public void onProgress(int code, String msg) { }
        }));

        // the user switches Bluetooth on when asked (ShadowBleActivity)
        shadowOf(adapter).setEnabled(true);
        // Reports the outcome of the Bluetooth request to the module. Code 0 is the result this
        // test treats as "enabled", and it is what makes the module register its scan callback.
        module.onBlePermissionResult(0, "bluetooth enabled");
        BluetoothDevice lamp = adapter.getRemoteDevice("C8:FD:19:00:12:03");
        shadowOf(lamp).setName("HET-LAMP-12-3");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lamp, -40, new byte[0]);
        // Here the found device is delivered through the main looper, so idling it replaces
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals("C8FD19001203", found.get(0).getDevMacAddr());
        module.release();
    }
}
