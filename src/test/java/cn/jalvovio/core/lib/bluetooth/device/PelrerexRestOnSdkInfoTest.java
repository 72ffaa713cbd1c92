package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import cn.jalvovio.core.lib.bluetooth.BleManager;

import com.pelrerex.sdk.reston.RestOnPad;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The RestOn adapter (PELREREX_REST_ON) as BleManager creates it: it finds the monitor by its MAC in a scan, logs
 * in with the advertised id, sets the sleep reminder, downloads the sessions and hands the result on as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class PelrerexRestOnSdkInfoTest {

    @Test
    public void monitorFoundByScanIsLoggedInConfiguredAndItsSessionHandedOnAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        int night = (int) (System.currentTimeMillis() / 1000) - 3600 * 10;
        RestOnPad pad = new RestOnPad()
                .reply(0, 0)
                .reply(27, new byte[16])
                .reply(30, 0)
                .reply(25, 0)
                .reply(9, ByteBuffer.allocate(11).put((byte) 0).put((byte) 0).putShort((short) 1).putInt(night)
                        .putShort((short) 2).put((byte) 1).array())
                .reply(11, 0, 0, 2, 4, 0, 1, 1, 1, 2, 1, 3, 1, 15, 60, 0, 0, 16, 58, 0, 0);
        final BlockingQueue<String> readings = new LinkedBlockingQueue<>();
        BleManager manager = BleManager.getInstance();
        manager.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Object value = ((HashMap<?, ?>) arg).get("dataValue");
                if (value != null) {
                    readings.add(value.toString());
                }
            }
        });
        assertEquals(1, manager.initDeviceWithContext(app, 92));

        manager.sendCommandAndReconnect(RestOnPad.MAC, null, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // advertisement: flags, then the manufacturer field carrying the monitor's id "RO01"
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(RestOnPad.MAC), -50,
                new byte[] {2, 1, 6, 5, (byte) 0xff, 'R', 'O', '0', '1'});
        pad.attach();

        String reading = readings.poll(120, TimeUnit.SECONDS);
        assertNotNull("a reading", reading);
        // without the vendor's sleep algorithm the session has no analysis, so only device type 2 goes on
        assertEquals("{\"deviceType\":2}", new JSONObject(reading).toString());
        // the sleep reminder sent: on, from 22 to 0 o'clock, 540 minutes
        byte[] remind = null;
        for (byte[] frame : pad.received) {
            if (frame[8] == 30) {
                remind = frame;
            }
        }
        assertNotNull(remind);
        assertEquals(1, remind[11]);
        assertEquals(22, remind[12]);
        assertEquals(540, ByteBuffer.wrap(remind, 14, 2).getShort());
        manager.disconnect();
    }
}
