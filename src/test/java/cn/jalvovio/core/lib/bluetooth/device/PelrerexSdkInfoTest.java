package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import cn.jalvovio.core.lib.bluetooth.BleManager;

import com.pelrerex.sdk.sleepdot.SleepDotPad;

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
 * The SleepDot adapter (PELREREX_DOT) as BleManager creates it: it finds the pad by its MAC in a scan, logs in
 * with the advertised account, sets the sleep window, downloads the nights and hands the result on as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class PelrerexSdkInfoTest {

    @Test
    public void padFoundByScanIsLoggedInConfiguredAndItsNightHandedOnAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        int night = (int) (System.currentTimeMillis() / 1000) - 3600 * 10;
        SleepDotPad pad = new SleepDotPad()
                .reply(0x20, 0, 0, 0, 0, 0, 100)
                .reply(0x10, 0)
                .reply(0x11, new byte[43])
                .reply(0x21, 0, 0, 20, 30, 2, 118, 127)
                .reply(0x30, 0)
                .reply(0x42, 0, 1, 0, 0, 0, 0, 0, 0)
                .reply(0x50, ByteBuffer.allocate(11).put((byte) 0).put((byte) 1).putInt(night)
                        .put((byte) 60).putShort((short) 2).put((byte) 0).array())
                .reply(0x51, 0, 2, 0, 1, 0, 58, 0, 0, 4, 0, 61, 0);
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
        assertEquals(1, manager.initDeviceWithContext(app, 85));

        manager.sendCommandAndReconnect(SleepDotPad.MAC, null, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // advertisement: flags, then the manufacturer field carrying the pad's account "SD01"
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(SleepDotPad.MAC), -50,
                new byte[] {2, 1, 6, 5, (byte) 0xff, 'S', 'D', '0', '1'});
        pad.attach();

        String reading = readings.poll(120, TimeUnit.SECONDS);
        assertNotNull("a reading", reading);
        JSONObject json = new JSONObject(reading);
        assertEquals(11, json.getInt("deviceType"));
        // without the vendor's sleep algorithm the night has no analysis, so only the device type goes on
        assertEquals(1, json.length());
        // the sleep window sent (after its type byte): from 20:30 (90 minutes before 22:00), 630 minutes (540 + 90)
        byte[] window = null;
        for (byte[] frame : pad.received) {
            if (frame[7] == 0x21) {
                window = frame;
            }
        }
        assertNotNull(window);
        assertEquals(20, window[9]);
        assertEquals(30, window[10]);
        assertEquals(630, ByteBuffer.wrap(window, 11, 2).getShort());
        manager.disconnect();
    }
}
