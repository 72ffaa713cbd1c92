/*
 * Exercises DeviceControlSDK through a minimal subclass whose onSend only records each outgoing
 * string and whose isDeviceAlready is fixed to true. One test checks that sendAndDelayUpdateUI
 * sends at once and calls setStopUpdate(true). It then calls setStopUpdate(false) only after five
 * seconds of main-looper time. The other test checks that three quick send calls put out only the
 * first and the last. Time is advanced through Robolectric's main-looper shadow instead of
 * sleeping.
 */
package com.calsalio.device.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnSendListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlSDKTest {

    /**
     * JUnit builds a new test instance for every test method, so each test starts with empty
     * lists.
     */
    private final List<String> sent = new ArrayList<>();
    private final List<Boolean> stopUpdates = new ArrayList<>();

    /**
     * Not static, so onSend can add to the enclosing test's sent list; String is the data type and
     * Void the unused init extra.
     */
    private class Control extends DeviceControlSDK<String, Void> {
        Control() {
            super(new DeviceBean());
        }

        @Override
        protected void onInit(Void extra, DeviceJsonBean deviceJsonBean, boolean isSuccess) {
        }

        @Override
        protected boolean isDeviceAlready() {
            // Reports the device as ready to the base class on every call.
            return true;
        }

        @Override
        protected void onRelease() {
        }

        @Override
        protected void onSend(String data, OnSendListener listener) {
            sent.add(data);
        }
    }

    @Test
    public void sendHoldsBackDeviceUpdatesForFiveSeconds() {
        Control control = new Control();
        // Set directly on the field, reachable here because the test sits in the same package.
        control.onDeviceDataListener = new OnDeviceDataListener() {
            @Override public void onDeviceDataRecv(DevType type, Object data) { }
            @Override public void onDeviceOnLine() { }
            @Override public void onDeviceUdpOnLine() { }
            @Override public void onDeviceOffLine() { }
            @Override public void onDeviceException(int code, Throwable e) { }
            @Override public void setStopUpdate(boolean stop) { stopUpdates.add(stop); }
        };

        // The listener is null; only the sent string and the stop-update calls are checked.
        control.sendAndDelayUpdateUI("{\"power\":1}", null);

        assertEquals(1, sent.size());
        assertEquals("{\"power\":1}", sent.get(0));
        assertEquals(1, stopUpdates.size());
        assertEquals(true, stopUpdates.get(0));

        // 4900 ms is still short of five seconds, so no second call yet; 200 ms more makes 5100
        // ms, past the hold, and the release arrives with false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, stopUpdates.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, stopUpdates.size());
        assertEquals(false, stopUpdates.get(1));
    }

    @Test
    public void aBurstOfSendsGoesOutAsItsFirstAndItsLast() {
        Control control = new Control();

        control.send("{\"level\":1}", null);
        control.send("{\"level\":2}", null);
        control.send("{\"level\":3}", null);
        // After 1500 ms of looper time the held-back last send has gone out; the middle one, level
        // 2, never reaches onSend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(Arrays.asList("{\"level\":1}", "{\"level\":3}"), sent);
    }
}
