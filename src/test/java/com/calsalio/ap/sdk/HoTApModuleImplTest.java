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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cloudstub.CloudTestRunner;

/**
 * Soft-AP provisioning (module 9): the phone finds the device's hotspot, joins it, posts the router's Wi-Fi to the
 * device's web form (served here on this machine, slzn.ap.host), goes back to the router and binds the device in
 * the cloud stand-in by its MAC.
 */
@RunWith(CloudTestRunner.class)
public class HoTApModuleImplTest {
    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private HttpServer device;
    private String hostSetting;
    private WifiManager wifi;
    /**
     * Replaced with a whole map on each POST, so a reader never sees a half-filled form.
     */
    private volatile Map<String, String> posted;
    private volatile Object found;
    private volatile Object bound;
    private volatile String failure;

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("hotap@example.com");
        // Remembered so that tearDown can put the property back to the value read here, or to the
        // default when none was set.
        hostSetting = System.getProperty("slzn.ap.host", "127.0.0.1");
        // the device's side: its web form takes the router's Wi-Fi and answers
        device = HttpServer.create(new InetSocketAddress(hostSetting, 0), 0);
        // This is the form path the module is expected to POST to; a request to any other path
        // gets no answer from this context.
        device.createContext("/boafrm/Xiaoluo_Receive_LEO", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Parses an application/x-www-form-urlencoded body: each pair is split at its first
            // "=", so a value may itself contain "=".
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                // A pair without "=" maps to an empty string, so an empty body yields the single
                // entry "" → "".
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            // The map is assigned only after it is complete, which is what the test's waitFor
            // watches.
            posted = form;
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        device.start();
        // The port is appended because the server took a free one and the module must reach it.
        System.setProperty("slzn.ap.host", hostSetting + ":" + device.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.setProperty("slzn.ap.host", hostSetting);
        device.stop(0);
        TokenManager.getInstance().clearAuth();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Builds a ScanResult by setting its public fields directly.
     */
    private static ScanResult scan(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        return result;
    }

    /** The phone is on the Wi-Fi ssid with an address (this machine's loopback). */
    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void sendsRouterWiFiToDeviceAndBindsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only the first result starts with the "HoT_" prefix; the second is the router, secured
        // with WPA2.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("HoT_1A2B", "aa:bb:cc:00:11:22", "[ESS]"),
                scan("Home", "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]")));
        HoTApModuleImpl module = new HoTApModuleImpl();
        module.setModuleApi(new NetWorkApi(null, new SampleHeTHttpApi()));
        ModuleBean bean = new ModuleBean();
        bean.setProductId(143);
        bean.setRadioCastName("HoT_");
        bean.setRouterWiFi(new WiFiBean("Home", "pw123456"));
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
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return found != null;
        });
        ModuleBean dev = (ModuleBean) found;
        // The MAC is the hotspot's BSSID without colons: aa:bb:cc:00:11:22 becomes aabbcc001122.
        assertEquals("aabbcc001122", dev.getDevMacAddr());

        // The phone is moved onto the device's hotspot before it connects.
        joined("HoT_1A2B");
        assertEquals(0, module.onModuleConnect(dev, new ModuleRegisterListener() {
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
            }
        }));
        // The form arrives on the server's thread, so the test waits for it to be posted.
        waitFor(() -> posted != null);
        assertEquals("Home", posted.get("WifiRepeater_ssid"));
        assertEquals("pw123456", posted.get("WifiRepeater_key"));
        // The value "4" is checked exactly as it was sent.
        assertEquals("4", posted.get("Setting_value"));
        // the device leaves its hotspot; the phone is back on the router
        joined("Home");
        // Either outcome ends the wait, so a failure is reported by the assertion that follows.
        waitFor(() -> bound != null || failure != null);
        module.onDestroy();
        assertNull(failure);
        // The bound device carries the same MAC that was derived from the hotspot's BSSID.
        assertEquals("aabbcc001122", ((DeviceBean) bound).getMacAddress().toLowerCase());
    }
}
