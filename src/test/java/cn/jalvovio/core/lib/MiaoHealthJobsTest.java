/*
 * Runs the SDK's jobs in a Robolectric test harness against the cloud handler from
 * CloudServer.shared(), where an app id and secret are registered: init and user registration, a
 * simulated BLE blood-pressure reading that is uploaded, a failed weight upload that is cached to
 * a file and resent, a retry after a short outage, parsing of an all-device reply, a name-filtered
 * scan, and refusal of an unknown app. setUp resets the Bluetooth link manager and binds the
 * measure service before each test. Most tests then call initAndRegister, and the open id it
 * produces keys the uploads the handler records. Asynchronous work runs by idling the main looper,
 * either for a fixed time or inside await's polling loop.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.sellarel.mcloud.background.MMeasureService;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.MiaoHealthHandler;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;

/**
 * The health SDK's jobs against the health open API stand-in: init and user registration with signed requests, a
 * blood-pressure monitor read over (simulated) BLE and its reading uploaded, and a failed upload cached to a file and
 * sent again.
 */
@RunWith(CloudTestRunner.class)
public class MiaoHealthJobsTest {
    /**
     * Registered with the cloud handler in setUp; initAndRegister always passes SECRET, so only
     * the app id differs between the accepted and refused cases.
     */
    private static final String APP_ID = "app-7075";
    private static final String SECRET = "s3cret-7075";
    /**
     * Both fields are set again in each setUp, so every test gets the current Robolectric
     * application and its own view of the shared handler.
     */
    private Application app;
    private MiaoHealthHandler cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = MiaoHealthHandler.of(CloudServer.shared());
        cloud.registerApp(APP_ID, SECRET);
        // Makes the service answer normally; the cache and retry tests switch this off after
        // registering and switch it back on themselves.
        cloud.setAvailable(true);
        // the SDK keeps one Bluetooth link manager per process; each test has its own Bluetooth adapter
        java.lang.reflect.Field link = MMBluetooth.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
        // the SDK init binds the measure service; on a device the declared service answers with its binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
                Robolectric.setupService(MMeasureService.class).onBind(new Intent()));
    }

    /**
     * Polls the condition and idles the main looper between checks, so callbacks posted to it can
     * run. The 20 ms sleep gives work on other threads, such as network calls, time to finish. The
     * test fails once 120000 ms pass without the condition becoming true.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Initialises the SDK and registers the user; returns what the listeners heard. */
    private List<String> initAndRegister(String appId, String user) throws InterruptedException {
        // Registration starts only from init's success callback, so "registered" can never come
        // before "init ok".
        List<String> heard = new ArrayList<>();
        MiaoApplication.init(app, appId, SECRET, new MiaoInitListener() {
            @Override
            public void onSuccess() {
                heard.add("init ok");
                // Because registration is chained from init's success, a failed init leaves
                // exactly one entry, "init error <code>"; initWithAnUnknownAppIsRefused relies on
                // that.
                MiaoApplication.getMiaoHealthManager().registerUserIdentity(user, new MiaoRegisterListener() {
                    @Override
                    public void onSuccess() {
                        heard.add("registered");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        heard.add("register error " + code);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("init error " + code);
            }
        });
        // Stops on success or on any entry containing "error", so a failed init or registration
        // ends the wait instead of timing out.
        await("init", () -> heard.contains("registered") || heard.stream().anyMatch(s -> s.contains("error")));
        return heard;
    }

    @Test
    public void initAndRegisterGetAnOpenTokenFromSignedRequests() throws Exception {
        List<String> heard = initAndRegister(APP_ID, "user-1");

        assertEquals(List.of("init ok", "registered"), heard);
        // A successful registration is expected to leave a non-empty open_key in the MIAO_HEAL_SP
        // preferences and a non-empty open id in Constants; the upload tests look up the cloud's
        // records by that open id.
        assertFalse(app.getSharedPreferences("MIAO_HEAL_SP", 0).getString("open_key", "").isEmpty());
        assertFalse(Constants.getOpenId().isEmpty());
    }

    @Test
    public void bloodPressureMonitorReadingIsUploaded() throws Exception {
        initAndRegister(APP_ID, "user-bp");
        // Location permission, the BLE system feature and an enabled default adapter are all set
        // before fetchBLEConnect, which runs against this Robolectric Bluetooth state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<String> status = new ArrayList<>();
        List<BloodPressureBean> readings = new ArrayList<>();
        // catalogue id of the Aiaole A221-1 (connect type 24, QUARIDOR_BPM)
        String deviceId = new String(DeviceHex.encodeHex("MiaoHealth_24".getBytes(StandardCharsets.UTF_8)));
        String mac = "C4:7C:8D:6A:11:22";

        // Only the device id, serial and MAC are passed. The serial SN7075 is expected to come
        // back as device_sn in the uploaded record.
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId, "SN7075", mac, null, 0, null, null,
                new MiaoConnectBleListener() {
                    @Override
                    public void onBleStatusChange(int code, String description) {
                        status.add(code + " " + description);
                    }

                    @Override
                    public void onBleDeviceMsg(int beanType, Object bean) {
                    }

                    @Override
                    public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
                        if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) readings.add((BloodPressureBean) data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        status.add("error " + code);
                    }
                });
        // the monitor is heard by the scan for its address, then answers the connection
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        // The assertion message includes the status list, so a connect that failed before scanning
        // shows why.
        assertFalse("scan started: " + status, scans.isEmpty());
        // Reporting the target MAC to the first registered scan callback is what should make the
        // SDK connect. Idling then runs that connect, so getBluetoothGatt below returns a link.
        scans.get(0).onLeScan(adapter.getRemoteDevice(mac), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = MMBluetooth.getInstance(app).getBluetoothGatt();
        assertNotNull(gatt);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // Service 1000 holds characteristics 1001 and 1002, each notifiable and writable with a
        // 2902 descriptor, and the shadow is told to allow notification on each one.
        BluetoothGattService service = new BluetoothGattService(uuid("1000"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : new String[] {"1001", "1002"}) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(c),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
            shadow.allowCharacteristicNotification(ch);
        }
        shadow.addDiscoverableService(service);
        // The connected state is delivered by hand. The 1.5 s of looper time then lets discovery
        // and the adapter's subscription steps finish before the first notification.
        shadow.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // result 120/80 mmHg, pulse 72, then the end packet
        BluetoothGattCharacteristic result = service.getCharacteristic(uuid("1002"));
        // In this frame, bytes 8-9 are 78 00, little-endian 0x78 = 120 systolic; byte 10 is 0x50 =
        // 80 diastolic and byte 11 is 0x48 = 72 pulse. The reading is reported only after the end
        // packet that follows.
        shadow.getGattCallback().onCharacteristicChanged(gatt, result,
                bytes("55 0F 03 18 05 14 0A 1E 78 00 50 48 00 00 00"));
        shadow.getGattCallback().onCharacteristicChanged(gatt, result, bytes("55 06 04 00 00 00"));
        // Waits on the cloud's records for this user's open id, so the wait covers parsing, the
        // listener callback and the network upload.
        await("upload", () -> !cloud.uploadsOf(Constants.getOpenId()).isEmpty());

        assertEquals(1, readings.size());
        assertEquals(120, readings.get(0).getHigh_press());
        // The cloud keeps each upload as string fields, so the numbers below are compared as text.
        Map<String, String> upload = cloud.uploadsOf(Constants.getOpenId()).get(0);
        assertEquals("bloodpress", upload.get("kind"));
        assertEquals("120", upload.get("high_press"));
        assertEquals("80", upload.get("low_press"));
        assertEquals("72", upload.get("heart_rate"));
        assertEquals("SN7075", upload.get("device_sn"));
        // Closes the link so it does not outlive the test.
        MiaoBleManager.getInstance(app).disconnectAll();
    }

    @Test
    public void failedUploadIsCachedAndSentAgain() throws Exception {
        initAndRegister(APP_ID, "user-cache");
        String openId = Constants.getOpenId();
        // The outage starts only after registration, so init and registration still succeed and
        // only the upload fails.
        cloud.setAvailable(false);
        // A weight upload built by hand: request type 10015 to Urls.uploadWeightUrl, with
        // MiaoHealthImpl as its response listener.
        NetPostParameter post = new NetPostParameter();
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", "SN7131");
        params.put("weight", "68.5");
        post.setParams(params);
        post.setRequestType(10015);
        post.setUrl(Urls.uploadWeightUrl);
        post.setResponseListener(MiaoHealthImpl.getInstance(app));
        // With the service unavailable, this send is expected to fail and leave its request in a
        // cache file.
        NetRequestManager.getInstance().postWithBody(post, null);
        // the file is listed once created, before its request is written into it
        await("cache file", () -> FileManager.getInstance().listCacheFiles().stream()
                .anyMatch(file -> FileManager.getInstance().readFile(file).endsWith("}")));
        // Nothing reached the cloud during the outage.
        assertTrue(cloud.uploadsOf(openId).isEmpty());

        cloud.setAvailable(true);
        // Each cached file is resent once the service is back. The wait below also requires the
        // cache to be empty, so a successful resend must delete its file.
        for (String file : FileManager.getInstance().listCacheFiles()) {
            CacheDataRequestManager.getInstance().resendPostRequest(file);
        }
        await("resent upload", () -> !cloud.uploadsOf(openId).isEmpty()
                && FileManager.getInstance().listCacheFiles().isEmpty());

        // The resent body still carries the original weight, and the cloud files it as a weight
        // upload.
        assertEquals("68.5", cloud.uploadsOf(openId).get(0).get("weight"));
        assertEquals("weight", cloud.uploadsOf(openId).get(0).get("kind"));
    }

    @Test
    public void uploadAnsweredOnceWith503IsSentAgainAndArrives() throws Exception {
        initAndRegister(APP_ID, "user-retry");
        String openId = Constants.getOpenId();
        cloud.setAvailable(false);
        NetPostParameter post = new NetPostParameter();
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", "SN7132");
        params.put("weight", "70.5");
        post.setParams(params);
        post.setRequestType(10015);
        post.setUrl(Urls.uploadWeightUrl);
        post.setResponseListener(MiaoHealthImpl.getInstance(app));
        // Same request as in the cache test, but this time the outage lasts only about a second.
        NetRequestManager.getInstance().postWithBody(post, null);
        // the service is back before the retry, 3 s after the first answer
        Thread.sleep(1000);
        cloud.setAvailable(true);
        // A plain sleep loop is used instead of await, so the main looper is never idled here and
        // the retry has to run off it. The 15 s bound covers a retry 3 s after the first answer
        // with room to spare.
        long end = System.currentTimeMillis() + 15000;
        while (cloud.uploadsOf(openId).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }

        // If no second attempt was made, the list stays empty and this assertion fails with the
        // message given.
        assertFalse("the retry sent the upload again", cloud.uploadsOf(openId).isEmpty());
        assertEquals("70.5", cloud.uploadsOf(openId).get(0).get("weight"));
    }

    @Test
    public void allDeviceDataKeepsEachRecordsSerialAndDeviceNumber() throws Exception {
        List<AllDeviceDataBeanImpl> heard = new ArrayList<>();
        // One device entry with a serial, a device number and two records: a steps record
        // (functional_id 1) and a heart record (functional_id 8). Each record split out of it is
        // expected to carry the entry's device_sn and device_no.
        JSONObject reply = new JSONObject().put("response", "{\"status\":200,\"data\":[{\"device_sn\":\"SN7201\","
                + "\"device_no\":\"NO7201\",\"data_source\":\"band\",\"data\":["
                + "{\"functional_id\":1,\"steps\":1200,\"date_time\":\"2026-12-01\"},"
                + "{\"functional_id\":8,\"heart\":66,\"measure_time\":1700000100}]}]}");

        // The reply goes straight to onSuccess with request type 10025, so this test needs no
        // init, no registration and no network.
        MiaoHealthImpl.getInstance(app).onSuccess(10025, 0, reply, new MiaoQueryApiDataListener() {
            @Override
            public void onApiDataResponse(DataTypeEnum dataType, ArrayList datas) {
                // Only the first element is kept, since one AllDeviceDataBeanImpl is expected to
                // group the records of every kind.
                heard.add((AllDeviceDataBeanImpl) datas.get(0));
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

        assertEquals(1, heard.size());
        AllDeviceDataBeanImpl all = heard.get(0);
        assertEquals("SN7201", all.getSportList().get(0).getDevice_sn());
        assertEquals("NO7201", all.getSportList().get(0).getDevice_no());
        // Exactly one heart record comes from the one functional_id 8 entry, so records are not
        // duplicated across lists.
        assertEquals(1, all.getHeartList().size());
        assertEquals("SN7201", all.getHeartList().get(0).getDevice_sn());
        assertEquals("NO7201", all.getHeartList().get(0).getDevice_no());
    }

    @Test
    public void scanForAGlucoseMeterListsOnlyMetersOfItsName() throws Exception {
        initAndRegister(APP_ID, "user-scan");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A null entry marks onError, so an error still shows up as a list element and fails the
        // size checks below.
        List<ArrayList<HashMap<String, String>>> results = new ArrayList<>();
        // catalogue id of the G-427B glucose meter (connect type 25, QUARIDOR_BGM)
        String deviceId = new String(DeviceHex.encodeHex("MiaoHealth_25".getBytes(StandardCharsets.UTF_8)));

        // Scans for 3000 ms for the catalogue device given by the hex id. When the scan ends, the
        // listener should get one list holding the devices whose names matched.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId, "SN7077", 3000, new MiaoScanBleListener() {
            @Override
            public void onBleStatusChange(int status, String description) {
            }

            @Override
            public void onScanbleResponse(ArrayList<HashMap<String, String>> devices) {
                results.add(devices);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(null);
            }
        });
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        assertFalse(scans.isEmpty());
        android.bluetooth.BluetoothDevice meter = adapter.getRemoteDevice("C4:7C:8D:6A:33:44");
        // The meter's name is expected to match the catalogue entry and the other device's name
        // not to, even though the other device has the stronger signal (-40 against -60).
        shadowOf(meter).setName("Quaridor-BGM-01");
        android.bluetooth.BluetoothDevice other = adapter.getRemoteDevice("C4:7C:8D:6A:55:66");
        shadowOf(other).setName("Other-Scale");
        scans.get(0).onLeScan(meter, -60, new byte[0]);
        scans.get(0).onLeScan(other, -40, new byte[0]);
        // Idling 3.5 s runs past the 3000 ms scan window, so the scan ends and reports exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        assertEquals("C4:7C:8D:6A:33:44", results.get(0).get(0).get("mac"));
        assertEquals("Quaridor-BGM-01", results.get(0).get(0).get("name"));
    }

    @Test
    public void initWithAnUnknownAppIsRefused() throws Exception {
        // This id was never registered with the cloud, so init fails, registration never starts
        // and a single entry is heard.
        List<String> heard = initAndRegister("app-unknown", "user-2");

        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("init error"));
    }

    /**
     * Expands a 16-bit short id into the Bluetooth base UUID; for example "2902" gives
     * 00002902-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Turns space-separated hex tokens into bytes. Values above 0x7F wrap negative in the cast
     * ("C0" becomes -64), which keeps the same bit pattern.
     */
    private static byte[] bytes(String hex) {
        String[] parts = hex.split(" ");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }
}
