/*
 * Tests soft-AP provisioning over UDP with HeTApModuleImpl against a UDP peer from host.ApDevice.
 * The phone's networks are faked through the WifiManager shadow: a scan result for the hotspot,
 * and a joined() helper that switches the current SSID and DHCP addresses. The test calls
 * onModuleConfig and rebroadcasts scan results until a device is found. It then joins the hotspot
 * and calls onModuleConnect, waits for progress code 8 before switching back to the router, and
 * waits for a bound device or a failure. tearDown closes the peer and clears the sign-in.
 */
package com.calsalio.ap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cloudstub.CloudTestRunner;

/**
 * Soft-AP provisioning over UDP (the default module, HeTApModuleImpl): the phone finds the device's hotspot, joins
 * it, sends the router's Wi-Fi to the device (host.ApDevice's peer on this machine), goes back to the router and
 * binds the device in the cloud stand-in by the MAC the device answered.
 */
@RunWith(CloudTestRunner.class)
public class HeTApModuleImplTest {
    /**
     * Opened for each test and closed in tearDown, so its port is released.
     */
    private DatagramSocket device;
    private WifiManager wifi;
    /**
     * These are volatile because module callbacks may arrive on other threads while the test
     * thread waits.
     */
    private volatile Object found;
    private volatile Object bound;
    private volatile String failure;
    private volatile boolean toRouter;

    @After
    public void tearDown() {
        if (device != null) device.close();
        TokenManager.getInstance().clearAuth();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main looper, and the sleep lets the UDP and
            // HTTP threads move forward.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The phone is on the Wi-Fi ssid with an address (this machine's loopback). */
    private void joined(String ssid) {
        // Sets both the connection info and the DHCP info, because a change of network shows in
        // both.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        // The gateway is this machine's loopback too, so traffic to the gateway reaches the device
        // peer.
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void sendsRouterWiFiOverUdpAndBindsTheDevice() throws Exception {
        // The app id is set before signing in.
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("hetap@example.com");
        device = host.ApDevice.peer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        // The SSID begins with the broadcast-name prefix set on the bean below, and "[ESS]" alone
        // marks an open hotspot.
        ap.SSID = "SLA1102_A1B2";
        ap.BSSID = host.ApDevice.BSSID;
        ap.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(ap));
        // The phone starts on the router whose Wi-Fi is handed to the device.
        joined("Home");
        HeTApModuleImpl module = new HeTApModuleImpl();
        // The sample HTTP API talks to the cloud stub, where the device gets bound.
        module.setModuleApi(new NetWorkApi(null, new SampleHeTHttpApi()));
        ModuleBean bean = new ModuleBean();
        bean.setProductId(1102);
        bean.setRadioCastName("SLA1102_");
        bean.setRouterWiFi(new WiFiBean("Home", "pw123456"));
        // Both module calls are expected to return 0.
        assertEquals(0, module.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object dev) {
                found = dev;
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        waitFor(() -> {
            // The broadcast is sent on every round, so the module's receiver sees the scan results
            // whenever it registers.
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return found != null;
        });

        // The phone must be on the hotspot before it connects to the device.
        joined("SLA1102_A1B2");
        assertEquals(0, module.onModuleConnect((ModuleBean) found, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                failure = code + " " + error.getMessage();
            }

            @Override
            public void onProgress(int code, String msg) {
                if (code == 8) toRouter = true; // the device took the router's Wi-Fi and answered
            }
        }));
        // The phone stays on the hotspot until the device has answered.
        waitFor(() -> toRouter);
        joined("Home");
        // Either outcome ends the wait, so a failure shows up in the assertion instead of as a
        // time-out.
        waitFor(() -> bound != null || failure != null);
        // onDestroy runs before the assertions, so the module is torn down whichever outcome ended
        // the wait.
        module.onDestroy();
        assertNull(failure);
        // Lower-casing makes the check ignore the case of the MAC the device peer answered.
        assertEquals("021101a1b2c3", ((DeviceBean) bound).getMacAddress().toLowerCase());
    }
}
