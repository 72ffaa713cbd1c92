/*
 * Provisions a speaker over BLE end to end and reassembles what the module writes to the
 * characteristic. sendCredentials grants permissions, drives the scan, connects with a GATT
 * service matching the module's UUIDs and wraps the module's GATT callback to record each write.
 * await polls until the expected writes have all arrived. The Bluetooth singleton is cleared after
 * each test so the next connection starts fresh.
 */
package com.galtedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.galtedex.sdk.bean.BleProtocolDataBean;
import com.galtedex.sdk.util.StrUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Galtedex smart-speaker provisioning over BLE, the speaker played by Robolectric's Bluetooth shadows: the scan reports
 * only a device whose name has the speaker's keyword; connected, the module writes the router's credentials as JSON
 * (Base64 SSID, password) in a "size:n" packet followed by n packets of at most 10 bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltedexModuleImplTest {
    private static final String MAC = "C8:FD:19:57:00:01";

    @After
    public void tearDown() {
        ViseBluetooth.getInstance().clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 120 seconds. Each round idles the main looper so main-thread callbacks
        // run while Bluetooth work on other threads goes on.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void speakerGetsTheRouterCredentialsInSizedPackets() throws Exception {
        // The SSID is expected in Base64, as java.util.Base64 encodes it, and the password as
        // plain text.
        String text = sendCredentials("Home-5G", "secret123", false);
        JsonObject sent = JsonParser.parseString(text).getAsJsonObject();
        assertTrue(text, text.contains("secret123"));
        assertTrue(text, text.contains(Base64.getEncoder().encodeToString("Home-5G".getBytes(StandardCharsets.UTF_8)).trim()));
        assertTrue(sent.size() >= 2);
    }

    @Test
    public void jsonOfWholeTenByteChunksIsSentToTheEnd() throws Exception {
        String text = sendCredentials("Home-5G", "secret", true);
        // The JSON length is a multiple of 10, so the last packet is full. This checks that the
        // final chunk is still sent.
        assertEquals(0, text.getBytes(StandardCharsets.UTF_8).length % 10);
        assertTrue(text, JsonParser.parseString(text).getAsJsonObject().size() >= 2);
    }

    /** Runs a provisioning; padTo10 lengthens the password until the JSON is whole 10-byte chunks. */
    private String sendCredentials(String ssid, String password, boolean padTo10) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module needs the scan and connect permissions, the BLE feature and an enabled
        // adapter before it can scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GaltedexModuleImpl module = new GaltedexModuleImpl();
        ModuleBean product = new ModuleBean();
        product.setProductId(157);
        // Callbacks may come from another thread, so the collected lists are copy-on-write.
        List<ModuleBean> found = new CopyOnWriteArrayList<>();
        // A return of 0 means the config started, and it registers exactly one LE scan callback,
        // used below.
        assertEquals(0, module.onModuleConfig(activity, product, new ModuleConfigListener() {
            @Override public void onDeviceFound(Object bean) { found.add((ModuleBean) bean); }
            @Override public void onFailed(int code, String msg) { }
            @Override public void onProgress(int code, String msg) { }
        }));
        BluetoothDevice other = adapter.getRemoteDevice("C8:FD:19:57:00:02");
        shadowOf(other).setName("Headphones");
        BluetoothDevice speaker = adapter.getRemoteDevice(MAC);
        shadowOf(speaker).setName("小洲音箱-01");
        // The headphones are reported first but dropped because their name lacks the speaker's
        // keyword, so only one device is found.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -50, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(speaker, -40, new byte[0]);
        await(() -> !found.isEmpty());
        assertEquals(1, found.size());

        ModuleBean bean = found.get(0);
        // Builds the same JSON the module sends (password, Base64 SSID, BSSID) and adds one "x"
        // per round until its byte length divides by 10. A 93-byte JSON, for example, takes 7
        // rounds to reach 100.
        while (padTo10 && GsonUtil.getInstance().toJson(new BleProtocolDataBean(password,
                com.calsalio.basic.utils.Base64.encode(ssid.getBytes()), StrUtil.getWifiBssid(activity))).getBytes().length % 10 != 0) {
            password += "x";
        }
        bean.setRouterWiFi(new WiFiBean<>(ssid, password));
        module.onModuleConnect(bean, new ModuleRegisterListener() {
            @Override public void onSuccess(Object data) { }
            @Override public void onFailed(int code, Throwable error) { }
            @Override public void onProgress(int code, String msg) { }
        });
        BluetoothGatt gatt = ViseBluetooth.getInstance().getBluetoothGatt();
        // The service and writable characteristic use the module's own UUIDs, so discovery finds
        // the place to write.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(module.serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(module.characteristicUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback inner = shadowOf(gatt).getGattCallback();
        List<String> written = new CopyOnWriteArrayList<>();
        // Each written value is recorded, then handed to the module's callback so its chain of
        // writes goes on.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { inner.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { inner.onServicesDiscovered(g, status); }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(new String(c.getValue(), StandardCharsets.UTF_8));
                inner.onCharacteristicWrite(g, c, status);
            }
        });
        shadowOf(gatt).notifyConnection(MAC);
        // Waits for the "size:n" header plus n packets. For example, "size:10" means 11 writes in
        // all.
        await(() -> !written.isEmpty() && written.size() == 1 + Integer.parseInt(written.get(0).substring("size:".length())));

        ByteArrayOutputStream json = new ByteArrayOutputStream();
        for (String packet : written.subList(1, written.size())) {
            // Each packet must be at most 10 bytes. Joined in order, the packets give back the
            // JSON.
            assertTrue(packet, packet.getBytes(StandardCharsets.UTF_8).length <= 10);
            json.write(packet.getBytes(StandardCharsets.UTF_8));
        }
        module.release();
        return new String(json.toByteArray(), StandardCharsets.UTF_8);
    }
}
