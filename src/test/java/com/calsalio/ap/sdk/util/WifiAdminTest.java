/*
 * Checks that WifiAdmin gives up and reports failure when the phone keeps refusing to enable a
 * network. A Robolectric shadow refuses a set number of enable requests before delegating to the
 * stock shadow.
 */
package com.calsalio.ap.sdk.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {

    /** A phone whose Wi-Fi refuses to enable a network the first times it is asked. */
    @Implements(WifiManager.class)
    public static class RefusingWifiManager extends ShadowWifiManager {
        /**
         * Static, so the test sets it before any shadow instance exists; every enableNetwork call
         * lowers it by one, whatever the result.
         */
        static int refusals;

        @Implementation
        @Override
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            // The count is checked before it drops, and super is reached only once it is used up.
            // With 2: the first call sees 2 and returns false, the second sees 1 and returns
            // false, and the third sees 0 and delegates.
            return refusals-- <= 0 && super.enableNetwork(netId, attemptConnect);
        }
    }

    @Test
    @Config(shadows = RefusingWifiManager.class)
    public void refusedNetworkIsReportedInsteadOfRetriedWithoutPause() {
        RefusingWifiManager.refusals = 2;
        Context app = RuntimeEnvironment.getApplication();
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "\"HET-AP\"";
        int netId = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(hotspot);
        WifiAdmin admin = new WifiAdmin(app);
        // The admin reads the configured networks before connecting, so the network just added is
        // known to it.
        admin.refreshConfiguredNetworks();

        assertFalse(admin.connectWifi(netId));
    }
}
