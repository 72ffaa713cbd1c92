package com.calsalio.addw.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The band picked in the add-device scan (product 11395): the view model connects it, writes the router Wi-Fi in a
 * 0x33 frame and follows its answers (0xA033 taken, 0xA034 01 router joined, 0xA034 03 platform reached).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.BleWifiDevice.class)
public class BandViewModelBindTest {

    @Test
    public void theBandTakesTheWifiAndReachesThePlatform() throws Exception {
        System.setProperty("start.ble", "HET_00F301@AA:BB:CC:00:70:75/0000:00F301AABBCC007075");
        try {
            host.Phone.setUp(RuntimeEnvironment.getApplication());
            host.BleBand.setUp(RuntimeEnvironment.getApplication());
        } finally {
            System.clearProperty("start.ble");
        }
        BandViewModel model = new BandViewModel(new BleRepository());
        model.startTimeout(() -> { });
        for (int i = 0; i < 20 && model.getScanResult().getValue() == null; i++) {
            host.Phone.advertiseToScans();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> heard = new ArrayList<>();
        // security 3 (WPA2), SSID and password lengths, SSID, password (MUtil.buildBindPayload)
        byte[] wifi = ("\u0003\u0008\u0008" + host.Phone.SSID + "12345678").getBytes();
        model.connectDeviceAndSendWifiInfo("AABBCC007075", wifi, new BleCallback() {
            @Override
            public void onStart() {
                heard.add("platform");
            }

            @Override
            public void onFailed(int code, Exception e) {
                heard.add("failed " + code);
            }

            @Override
            public void onSuccess() {
                heard.add("wifi sent");
            }

            @Override
            public void onFinish() {
                heard.add("router");
            }
        });
        // the link's callbacks run on kable's own thread: real time passes with the clock
        for (int i = 0; i < 1200 && heard.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(List.of("wifi sent", "router", "platform"), heard);
    }
}
