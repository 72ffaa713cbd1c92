/*
 * Registers two observers for the same MAC on an anonymous DeviceObservable, each of which
 * unregisters itself from inside onConfigReceive. It then sends one config notification and
 * expects both to have been called. Removing an observer during delivery must therefore not skip
 * the remaining one.
 */
package com.calsalio.device.logic.control.manager.ob;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Two screens watch the same device and each stops watching once the device's config reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceObservableTest {

    @Test
    public void observersThatStopWatchingOnConfigAllReceiveIt() {
        // An empty anonymous subclass, so only DeviceObservable's own behaviour is used.
        DeviceObservable observable = new DeviceObservable() {
        };
        List<String> received = new ArrayList<>();
        for (String screen : new String[]{"a", "b"}) {
            observable.registerObserver(new IDeviceObserver() {
                @Override public String getTargetDeviceMacAddress() { return "AABBCCDDEEFF"; }
                @Override public void onDeviceOnlineListener(boolean isOnline, String macAddress) { }
                @Override public void onConfigReceive(byte[] data, String json) {
                    received.add(screen);
                    // Unregistering here changes the observer list while notifyConfigObserver is
                    // still delivering to it.
                    observable.unregisterObserver(this);
                }
                @Override public void onRunReceive(byte[] data, String json) { }
                @Override public void onErrorReceive(byte[] data, String json) { }
            });
        }

        // The data bytes are null; only the MAC and the JSON string are passed.
        observable.notifyConfigObserver("AABBCCDDEEFF", null, "{\"power\":1}");

        assertEquals(2, received.size());
    }
}
