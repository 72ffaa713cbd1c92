/*
 * Checks ModuleUtil's internet check and that its Wi-Fi payload keeps every byte of a multi-byte
 * password.
 */
package com.calsalio.module.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

/** Provisioning's internet check reaches the internet stand-in of this machine (slzn.net.check, set by the runner). */
@RunWith(cloudstub.CloudTestRunner.class)
public class ModuleUtilNetworkTest {

    @Test
    public void internetCheckPasses() {
        assertTrue(ModuleUtil.isNetworkAvailable(2000));
    }

    @Test
    public void wifiPayloadCarriesAWholeChinesePassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Wi-Fi shadow returns an empty scan list while buildWifiPayload runs.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        byte[] pwd = "家里密码12345678".getBytes();
        byte[] payload = ModuleUtil.buildWifiPayload(activity, "12345678", "SlznHome", "家里密码12345678", (byte) 0);
        // Byte 10 holds the password's byte length, not its 12-character count; the password bytes
        // start after 11 bytes and the 8-byte SSID, at index 19, and run to the end.
        assertEquals(pwd.length, payload[10]);
        assertArrayEquals(pwd, Arrays.copyOfRange(payload, 11 + "SlznHome".length(), payload.length));
    }
}
