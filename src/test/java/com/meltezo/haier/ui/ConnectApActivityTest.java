package com.meltezo.haier.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.calsalio.slznapp.SlznApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;
import host.Phone;

/** The AP connect screen waits for the phone to join the device hotspot named in its "ssid" extra. */
@RunWith(CloudTestRunner.class)
public class ConnectApActivityTest {

    @Test
    public void staysOpenOnTheHomeNetworkAndClosesOnTheDeviceHotspot() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush();
        Phone.grantPermissions(app);
        Phone.wifi(app); // on the home network
        Intent open = new Intent(app, ConnectApActivity.class).putExtra("ssid", "U-HAIER-0001");
        ConnectApActivity screen = Robolectric.buildActivity(ConnectApActivity.class, open).setup().get();
        settle();
        assertFalse("closed while the phone is still on the home network", screen.isFinishing());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setSSID("U-HAIER-0001");
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue("not closed once on the device hotspot", screen.isFinishing());
    }

    /** The Wi-Fi state is read on an io thread and handed back to the main one. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
