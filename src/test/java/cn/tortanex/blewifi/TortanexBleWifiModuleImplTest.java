/*
 * Checks BLE Wi-Fi provisioning from scan to bound device. The main test signs in at CloudServer,
 * starts configuration and feeds scan results that must be filtered by name prefix plus type and
 * subtype. It then connects the chosen device, captures the chunked credential writes, returns the
 * UID in two notifications and waits for the bound DeviceBean. The other tests cover the
 * permission check of BleWifiSdk.configure and the framing and CRC check of Codec3A. signIn must
 * run before the bind step, because the bind request carries the tokens it stores.
 */
package cn.tortanex.blewifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * BLE Wi-Fi provisioning (module 310): scan by name prefix, connect to service 0xD001, send the router
 * credentials as JSON, read the device's UID from its notification, bind it at the cloud stand-in and hand on the bound device.
 */
@RunWith(CloudTestRunner.class)
public class TortanexBleWifiModuleImplTest {

    @Test
    public void findsDeviceByPrefixSendsCredentialsAndBindsItsUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both runtime Bluetooth permissions are granted so the scan and the connect pass their
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        signIn("blewifi@example.com");

        ModuleBean bean = new ModuleBean();
        bean.setRadioCastName("ABC");
        bean.setDevType(18);
        bean.setDevSubType(3);
        bean.setProductId(1103);
        bean.setRouterWiFi(new WiFiBean<>("home", "pw123"));

        List<ModuleBean> found = new ArrayList<>();
        TortanexBleWifiModuleImpl module = new TortanexBleWifiModuleImpl();
        // onModuleConfig returns 0 once the scan starts; onFailed throws, so any failure during
        // configuration ends the test.
        assertEquals(0, module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override public void onDeviceFound(Object device) { found.add((ModuleBean) device); }
            @Override public void onFailed(int code, String msg) { throw new AssertionError(msg); }
            @Override public void onProgress(int code, String msg) { }
        }));

        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothLeScanner scanner = bm.getAdapter().getBluetoothLeScanner();
        ScanCallback scan = shadowOf(scanner).getScanCallbacks().iterator().next();
        BluetoothDevice mine = bm.getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(mine).setName("ABC001203-01");
        BluetoothDevice other = bm.getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(other).setName("ABC001204-02");
        // The same device is reported twice and another device once. Type 18 is 0x0012 and subtype
        // 3 is 03, which match the name after the ABC prefix for the first device only. The second
        // name has subtype 04 and is skipped.
        scan.onScanResult(1, new ScanResult(mine, null, -40, 0));
        scan.onScanResult(1, new ScanResult(mine, null, -40, 0));
        scan.onScanResult(1, new ScanResult(other, null, -40, 0));
        assertEquals("only the device with type 0012 and subtype 03, once", 1, found.size());
        // The MAC is handed on in upper case without colons.
        assertEquals("AABBCCDDEE01", found.get(0).getDevMacAddr());

        List<Object> results = new ArrayList<>();
        module.onModuleConnect(found.get(0), new ModuleRegisterListener() {
            @Override public void onSuccess(Object result) { results.add(result); }
            @Override public void onFailed(int code, Throwable error) { results.add(error); }
            @Override public void onProgress(int code, String msg) { }
        });

        // The module's link to the chosen device is the first GATT opened on it.
        BluetoothGatt gatt = shadowOf(mine).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleWifiSdk.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BleWifiSdk.WRITE_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(BleWifiSdk.NOTIFY_CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // The shadow sends write results to the callback it holds. Swapping in this wrapper lets
        // the test check and collect each chunk of at most 20 bytes, then forward it to the real
        // callback so the SDK sends the next chunk.
        android.bluetooth.BluetoothGattCallback real = shadowOf(gatt).getGattCallback();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        shadowOf(gatt).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                assertTrue(c.getValue().length <= 20);
                sent.write(c.getValue(), 0, c.getValue().length);
                real.onCharacteristicWrite(g, c, status);
            }
        });
        // Connection and discovery go straight to the real callback; the 1100 ms idle lets the
        // SDK's delayed writes run.
        real.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        real.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The chunks, joined in order, form one JSON object whose "data" holds the SSID, the
        // password and the host URL.
        JsonObject data = JsonParser.parseString(sent.toString("UTF-8")).getAsJsonObject().getAsJsonObject("data");
        assertEquals("home", data.get("ssid").getAsString());
        assertEquals("pw123", data.get("password").getAsString());
        assertEquals(com.calsalio.basic.constact.AppGlobalHost.getHost(), data.get("url").getAsString());

        // the device answers with its UID in two notifications
        String answer = "{\"cmd\":1002,\"data\":{\"devUID\":\"UID0042\",\"devMac\":\"AABBCCDDEE01\"}}";
        // The answer is split at byte 20, so the SDK must join notifications before parsing.
        // setValue comes first because the two-argument onCharacteristicChanged reads the
        // characteristic's value.
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        notify.setValue(java.util.Arrays.copyOfRange(bytes, 0, 20));
        real.onCharacteristicChanged(gatt, notify);
        notify.setValue(java.util.Arrays.copyOfRange(bytes, 20, bytes.length));
        real.onCharacteristicChanged(gatt, notify);

        // The bind goes to the cloud off the main thread, so the loop alternates idling the main
        // looper and sleeping, for up to 120 s, until a result arrives.
        long end = System.currentTimeMillis() + 120000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        // the bind screens get the device bound (as the cloud has it), not the bind answer
        com.calsalio.basic.model.DeviceBean bound = (com.calsalio.basic.model.DeviceBean) results.get(0);
        assertNotNull(bound.getDeviceId());
        assertEquals("UID0042", bound.getMacAddress());
        module.onDestroy();
    }

    @Test
    public void configureWithoutConnectPermissionReportsItOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        List<Integer> codes = new ArrayList<>();
        // With BLUETOOTH_CONNECT denied, configure must report CODE_PERMISSION_DENIED exactly
        // once; idle runs any callback it posted, and the list must hold that one code only.
        new BleWifiSdk().configure(app, "AA:BB:CC:DD:EE:01", "home", "pw123", null,
                (code, msg, data) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(BleWifiSdk.CODE_PERMISSION_DENIED), codes);
    }

    @Test
    public void frames3ACarryLengthTypeCodeAndCrc() {
        // Type 0x02, code 0x1001 and three data bytes give a 10-byte frame, starting 0x3A, with 7
        // at index 2; parsing returns the same type, code and data length.
        byte[] frame = Codec3A.buildCommand((byte) 0x02, 0x1001, new byte[]{1, 2, 3});
        assertEquals(10, frame.length);
        assertEquals(0x3A, frame[0]);
        assertEquals(7, frame[2]);
        Codec3A.CmdInfo info = Codec3A.parseCommand(frame);
        assertEquals(0x1001, info.code);
        assertEquals(2, info.type);
        assertEquals(3, info.data.length);
        // Flipping one bit of byte 7 changes the frame, so its CRC no longer matches and
        // parseCommand returns null. A three-byte array also gives null rather than an exception.
        frame[7] ^= 1;
        assertNull("a frame whose CRC does not match is dropped", Codec3A.parseCommand(frame));
        assertNull(Codec3A.parseCommand(new byte[]{0x3A, 0, 4}));
    }

    /**
     * Creates an account at CloudServer through its register flow: it requests a code, checks it
     * to get a random value, then sets the password with that random value. The returned tokens go
     * into TokenManager, so later authorized calls such as the bind carry them.
     */
    static void signIn(String account) throws Exception {
        CloudServer cloud = CloudServer.shared();
        // another test may have pointed the app elsewhere: point it at the stand-in again
        System.setProperty(com.calsalio.basic.constact.AppGlobalHost.CLOUD_PROPERTY, cloud.baseUrl());
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account)).get("data").getAsString();
        // BigInteger(1, …) reads the digest as positive, and %032x pads it back to 32 hex digits
        // when it begins with zero bits.
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("pw".getBytes())));
        JsonObject auth = post(cloud, "v1/account/register/setAccount", "account", account, "password", md5,
                "random", random).getAsJsonObject("data");
        TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
    }

    /**
     * Sends kv as form fields in name/value pairs, so an odd count throws. The response is closed
     * by try-with-resources and its body parsed as a JSON object.
     */
    private static JsonObject post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
