/*
 * Tests SDK-driven device adapters on two fronts: the connection events they report to a recording
 * MMBleGattCallback, and the Android resources they hold until disconnect. Each test builds its
 * own adapter, drives it through shadowed Bluetooth objects or direct SDK callbacks, and checks
 * the Connection events list or the application's receiver and binding counts. Receiver counts are
 * taken before the adapter is built and compared relatively, so only the adapter's own
 * registrations are measured. Tests that open links end with disconnect so the adapter releases
 * what it holds.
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Adapters that drive a device through an SDK (a vendor's, or the scale SDK's device manager)
 * rather than through plain GATT: the connection result each reports to the BLE manager's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

    /** What an adapter reports about its connection. */
    static class Connection extends MMBleGattCallback {
        /**
         * Events are appended in arrival order, and the tests index into the list, so a status
         * event must come before a services event.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onGattStatus(BluetoothGatt gatt, int status) {
            events.add("status " + status);
        }

        @Override
        public void onError(BleException exception) {
            events.add("error");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            events.add("services " + status);
        }
    }

    @Test
    public void bandThatDoesNotAnswerEndsTheConnectWithAnError() {
        // The band gets a person with a height and a MAC before connect2, and no GATT side ever
        // answers it.
        TTSHSdkInfo1 band = new TTSHSdkInfo1(RuntimeEnvironment.getApplication());
        PersonBean person = new PersonBean();
        person.setHeight(170);
        band.setPerson(person);
        band.setDeviceMac("D1:02:03:04:05:06");
        Connection connection = new Connection();

        band.connect2(connection, null, null, null);
        // Runs the tasks that connect2 posted to the main looper; the failure must be reported by
        // then, with no service discovery reported.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connection.events.contains("error"));
        assertTrue(connection.events.stream().noneMatch(e -> e.startsWith("services")));
    }

    @Test
    public void scaleManagerConnectsTheAddedScaleAndConfiguresIt() {
        String mac = "C8:B2:1E:00:00:07";
        // The scale gets a full person (height, weight, age, sex) that it can send as its user
        // setting once connected.
        WoLaiInfo scale = new WoLaiInfo(RuntimeEnvironment.getApplication());
        PersonBean person = new PersonBean();
        person.setHeight(175);
        person.setWeight(70);
        person.setAge(30);
        person.setSex(1);
        scale.setPerson(person);
        scale.setDeviceMac(mac);
        Connection connection = new Connection();

        // connect2 adds the scale to the manager, whose worker opens a GATT link to its MAC
        scale.connect2(connection, null, null, null);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Exactly one link to the scale's MAC is expected as soon as connect2 returns, before any
        // connection state is reported.
        assertEquals(1, gatts.size());
        BluetoothGatt gatt = gatts.get(0);

        // the scale's service: commands to FFB1 (no write response), notifications on FFB2
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000FFB0-0000-1000-8000-00805F9B34FB"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.fromString("0000FFB1-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000FFB2-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Nothing is reported while the link is only opened and not yet connected.
        assertTrue(connection.events.isEmpty());

        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        // the worker wrote its user, time and unit commands, then the scale counts as connected
        assertNotNull(shadowOf(gatt).getLatestWrittenBytes());
        // The first byte of the latest command written is expected to be 0xAC.
        assertEquals((byte) 0xAC, shadowOf(gatt).getLatestWrittenBytes()[0]);
        // The connection status comes first and a services event second, so the scale is reported
        // connected before its services.
        assertEquals("status " + BluetoothGatt.STATE_CONNECTED, connection.events.get(0));
        assertTrue(connection.events.get(1).startsWith("services"));
        scale.disconnect();
    }

    @Test
    public void oximeterDisconnectUnregistersItsDiscoveryReceiver() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent found = new android.content.Intent(BluetoothDevice.ACTION_FOUND);
        // Counts the receivers for ACTION_FOUND before the oximeter exists; the constructor must
        // add exactly one and disconnect must remove it.
        int before = shadowOf(app).getReceiversForIntent(found).size();
        KangTaiSPO2HSdkInfo oximeter = new KangTaiSPO2HSdkInfo(app, null);
        assertEquals(before + 1, shadowOf(app).getReceiversForIntent(found).size());

        oximeter.disconnect();

        assertEquals(before, shadowOf(app).getReceiversForIntent(found).size());
    }

    @Test
    public void bloodPressureMeterListensForDiscoveryOnlyUntilDisconnect() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent found = new android.content.Intent(BluetoothDevice.ACTION_FOUND);
        int before = shadowOf(app).getReceiversForIntent(found).size();
        KangTaiSdkInfoNew meter = new KangTaiSdkInfoNew(app, null);
        assertEquals(before + 1, shadowOf(app).getReceiversForIntent(found).size());

        meter.disconnect();
        assertEquals(before, shadowOf(app).getReceiversForIntent(found).size());

        // connecting again listens again
        meter.connect2(new Connection(), null, null, null);
        assertEquals(before + 1, shadowOf(app).getReceiversForIntent(found).size());
        meter.disconnect();
    }

    @Test
    public void fatScaleListensToItsServiceOnlyUntilDisconnect() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // MyBodydkInfo listens for this custom action; its constructor registers three matching
        // receivers, and disconnect removes all three.
        android.content.Intent found = new android.content.Intent("com.xtremeprog.sdk.ble.device_found");
        int before = shadowOf(app).getReceiversForIntent(found).size();
        MyBodydkInfo scale = new MyBodydkInfo(app, null);
        assertEquals(before + 3, shadowOf(app).getReceiversForIntent(found).size());

        scale.disconnect();
        assertEquals(before, shadowOf(app).getReceiversForIntent(found).size());

        // a new scan listens again
        scale.scan(null, 1000);
        assertEquals(before + 3, shadowOf(app).getReceiversForIntent(found).size());
        scale.disconnect();
    }

    @Test
    public void pregnancyThermometerDisconnectReleasesItsServiceBinding() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        WellaRixPregnancySdkInfo thermometer = new WellaRixPregnancySdkInfo(app, null);
        // The constructor binds one service connection; after disconnect that connection appears
        // among the unbound ones.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        thermometer.disconnect();

        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void glucoseMeterCountsAsConnectedOnceItsLinkIsUp() throws Exception {
        // The adapter is enabled so the meter's scan can start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DiebetesPlusSdkInfo meter = new DiebetesPlusSdkInfo(RuntimeEnvironment.getApplication(), null);
        Connection connection = new Connection();
        meter.connect2(connection, null, null, null);

        // the meter answers the scan and accepts the link
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The meter starts its scan off the test thread, so the test polls for the scan callback
        // for up to 500 × 10 ms = 5 s. If none appears, the call to iterator().next() below fails.
        for (int i = 0; i < 500 && shadowOf(scanner).getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D0:11:22:33:44:55");
        // Delivers a scan result for the meter's address with RSSI -40; the meter is then expected
        // to open a link to it, which the next loop waits for.
        shadowOf(scanner).getScanCallbacks().iterator().next().onScanResult(1, new ScanResult(device, null, -40, 0));
        for (int i = 0; i < 500 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Reports the link as connected and its services as discovered, then waits up to 5 s for
        // the first event to reach the callback.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        for (int i = 0; i < 500 && connection.events.isEmpty(); i++) {
            Thread.sleep(10);
        }

        assertEquals("status " + BluetoothGatt.STATE_CONNECTED, connection.events.get(0));
        assertTrue(meter.isConnected());
        meter.disconnect();
    }

    @Test
    public void scaleReportsTheBasalMetabolicRateOfAStableReading() throws Exception {
        WoLaiInfo scale = new WoLaiInfo(RuntimeEnvironment.getApplication());
        GattReadingTest.Recorder recorder = new GattReadingTest.Recorder();
        // startRead hands readings to the recorder, which is read here by index.
        scale.startRead(recorder);
        ICWeightData data = new ICWeightData();
        data.isStabilized = true;
        data.weightKg = 70;
        data.visceralFat = 9;
        data.bmr = 1650;

        // A stabilized weight reading is fed straight into the scale's SDK callback. Its bmr of
        // 1650 must appear in the JSON, compared as a double within 0.001.
        scale.onReceiveWeightData(null, data);

        assertEquals(1650, new JSONObject(recorder.readings.get(0)).getDouble("bmr"), 0.001);
    }
}
