/*
 * Runs a simulated blood pressure cuff through the whole chain and checks the JSON reading that
 * BleManager's observers receive. The chain is the SDK init binding MMeasureService, an LE scan, a
 * GATT link, the start write and a result notification. The steps must come in this order, and the
 * main looper is advanced after each one so the work it posted runs before the next step. The
 * measure service's binder must be registered before init binds it, and the observer must be added
 * before the cuff notifies, or the reading is missed.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sellarel.mcloud.background.MMeasureService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.MiaoHealthHandler;
import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoInitListener;

/**
 * The mCloud blood pressure cuff (BleManager type 123, MCLOUD_BP) end to end: the health SDK's
 * init has MeasureHelper bind the measure service, the service's BLE search finds a cuff named
 * mCloud-P4, opens it, the adapter starts a measurement, and the cuff's notify bytes come back to
 * BleManager's observers as the adapter's JSON reading.
 */
@RunWith(CloudTestRunner.class)
public class MCloudReadingTest {
    /**
     * Prefix of every frame the test builds or expects; the expected start frame is compared after
     * its spaces are removed, because hex() joins bytes without separators.
     */
    private static final String PRE = "AA AA AA AA AA AA AA AB ";

    /**
     * Advances the paused main looper's clock by ms and runs every posted or delayed task that
     * falls due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Parses single-space-separated hex pairs; trim drops outer spaces, but a double space inside
     * would yield an empty part and a NumberFormatException. Example: "AA 7E" gives {(byte) 0xAA,
     * 0x7E}; the cast keeps the low 8 bits, so 0xAA is stored as -86.
     */
    private static byte[] bytes(String hex) {
        String[] parts = hex.trim().split(" ");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }

    @Test
    public void cuffResultReachesTheObserversAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The BLE feature flag and an enabled adapter are set first, so the SDK's checks for BLE
        // support and for Bluetooth being on pass.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // setupService creates the service and runs onCreate; registering its binder for this
        // ComponentName makes the bind during init connect to this instance.
        MMeasureService service = Robolectric.setupService(MMeasureService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
                service.onBind(new Intent()));
        // The shared CloudServer's handler is given the same app id and secret that init sends
        // below.
        MiaoHealthHandler.of(CloudServer.shared()).registerApp("app-mcloud", "s3cret");
        final List<String> init = new ArrayList<>();
        MiaoApplication.init(app, "app-mcloud", "s3cret", new MiaoInitListener() {
            @Override
            public void onSuccess() {
                init.add("ok");
            }

            @Override
            public void onError(int code, String msg) {
                init.add("error " + code);
            }
        });
        idle(10);

        final BleManager manager = BleManager.getInstance();
        final List<String> readings = new ArrayList<>();
        // Keeps only messages whose "what" equals CONNECT_STATE_PARSEDATA and collects their
        // "dataValue" strings; connection-state messages pass through without effect.
        manager.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                HashMap map = (HashMap) arg;
                if ((Integer) map.get("what") == manager.CONNECT_STATE_PARSEDATA) {
                    readings.add((String) map.get("dataValue"));
                }
            }
        });
        // The call returns 1 for device type 123, and that is the value asserted.
        assertEquals(1, manager.initDeviceWithContext(app, 123));
        // Starts the search with no view or callback; the idle that follows lets the scan start,
        // so getSingleLeScanCallback has a callback to return.
        manager.reconnectWithView(null, null);
        idle(10);

        BluetoothDevice cuff = adapter.getRemoteDevice("C4:7C:8D:6A:11:23");
        shadowOf(cuff).setName("mCloud-P4");
        // The cuff is delivered through the single LE scan callback with RSSI -60 and an empty
        // scan record, so only its name can identify it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(cuff, -60, new byte[0]);
        idle(10);

        // The first GATT link opened on the found device is the one the adapter uses.
        BluetoothGatt gatt = shadowOf(cuff).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // Builds service fff0 with characteristic fff1 (notify and write) and a 2902 descriptor.
        // Discovery then finds them, and enabling notifications succeeds once the shadow allows
        // them.
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        gattService.addCharacteristic(ch);
        link.addDiscoverableService(gattService);
        link.allowCharacteristicNotification(ch);
        // Reporting the link as connected lets the adapter discover services and send its start
        // frame during the following idle.
        link.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(10);

        // opened (1012): the adapter asks for a measurement, the cuff gets the start frame 0x31
        assertEquals(PRE.replace(" ", "") + "0131CE7E", hex(link.getLatestWrittenBytes()));

        // result 0x33: systolic 0x0078, diastolic 0x50, pulse 0x48
        byte[] result = bytes(PRE + "05 33 00 78 50 48 AC 7E");
        // The value is set on the characteristic as well as passed in, so code that reads
        // ch.getValue() sees the same bytes.
        ch.setValue(result);
        link.getGattCallback().onCharacteristicChanged(gatt, ch, result);
        // Idles longer than the other steps, giving the parsing and the observer notification time
        // to run.
        idle(300);

        // Exactly one parsed reading is expected from one result frame; the values below are the
        // result bytes 0x78, 0x50 and 0x48 in decimal.
        assertEquals(1, readings.size());
        JSONObject reading = new JSONObject(readings.get(0));
        assertEquals(3, reading.getInt("deviceType"));
        assertEquals(120, reading.getInt("gaoya"));
        assertEquals(80, reading.getInt("diya"));
        assertEquals(72, reading.getInt("xinlv"));
    }

    /**
     * Formats each byte as two uppercase hex digits; x & 0xff turns a negative byte such as -85
     * into 0xAB, so the output matches PRE with its spaces removed.
     */
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
