/*
 * Drives HaierAPDeviceProductImpl through an AP bind on Robolectric's shadow Wi-Fi. The shadow
 * WifiManager holds two device hotspots and a DHCP gateway, config is started, and scan-results
 * broadcasts are sent until both hotspots are reported. One found bean is then passed to
 * onModuleConnect; its progress shows it waiting for that SSID, and setting the shadow connection
 * info to that SSID lets it move on to reading device info. ApHelperImpl's scan intervals are
 * static and shared, so they are shortened for the test and restored in finally.
 */
package com.meltezo.haier.impl;

import static org.junit.Assert.assertEquals;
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

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImplTest;
import com.meltezo.haier.ap.help.ApHelperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Haier AP bind: each device hotspot the scan finds is reported on its own, and the picked one is joined. */
@RunWith(RobolectricTestRunner.class)
public class HaierAPDeviceProductImplTest {

    /**
     * Builds a scan entry through ScanResult's public fields; only SSID and BSSID are set, the
     * rest keep their defaults.
     */
    private static ScanResult hotspot(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Test
    public void eachFoundHotspotKeepsItsOwnMacAndSsidAndThePickedOneIsJoined() throws Exception {
        // Registers the GrantAll and NoCamera helpers for the permission and QR-scan APIs before
        // config runs.
        ModuleApiService.addClass(PermissionApi2.class, CalroViaProductImplTest.GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, CalroViaProductImplTest.NoCamera.class);
        Context app = RuntimeEnvironment.getApplication();
        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0104a8c0; // 192.168.4.1, the hotspot's
        wifi.setDhcpInfo(dhcp);
        wifi.setScanResults(Arrays.asList(
                hotspot("U-DW-01", "0a:00:00:00:00:01"), hotspot("U-DW-02", "0a:00:00:00:00:02")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ModuleBean> found = new CopyOnWriteArrayList<>();
        List<String> progress = new CopyOnWriteArrayList<>();
        // Saved so finally can restore them; otherwise the 100 ms values would carry into later
        // tests in the same JVM.
        int scanMs = ApHelperImpl.scanIntervalMs;
        int longScanMs = ApHelperImpl.longScanIntervalMs;
        ApHelperImpl.scanIntervalMs = 100;
        ApHelperImpl.longScanIntervalMs = 100;
        try {
            HaierAPDeviceProductImpl product = new HaierAPDeviceProductImpl();
            ModuleBean bean = new ModuleBean();
            bean.setProductId(0x2104);
            // 0 means config was accepted; the found hotspots arrive later on the listener.
            assertEquals(0, product.onModuleConfig(activity, bean, new ModuleConfigListener() {
                @Override
                public void onDeviceFound(Object device) {
                    found.add((ModuleBean) device);
                }

                @Override
                public void onFailed(int code, String msg) {
                }

                @Override
                public void onProgress(int code, String msg) {
                }
            }));
            // Each pass rebroadcasts SCAN_RESULTS_AVAILABLE_ACTION and idles the main looper so
            // the receiver runs; it stops at two devices or after 50 passes, about five seconds.
            for (int i = 0; i < 50 && found.size() < 2; i++) {
                Thread.sleep(100);
                app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> reports = new ArrayList<>();
            for (ModuleBean device : found) {
                // The MAC is reported without colons, so BSSID 0a:00:00:00:00:01 appears as
                // 0a0000000001.
                reports.add(device.getApWiFi().getSsid() + " " + device.getDevMacAddr());
            }
            // Sorted because the order in which the hotspots are reported is not fixed.
            Collections.sort(reports);
            assertEquals("[U-DW-01 0a0000000001, U-DW-02 0a0000000002]", reports.toString());

            // Any found bean will do; the later checks use its own SSID.
            ModuleBean picked = found.get(0);
            assertEquals(0, product.onModuleConnect(picked, new ModuleRegisterListener() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFailed(int code, Throwable error) {
                }

                @Override
                public void onProgress(int code, String msg) {
                    progress.add(msg);
                }
            }));
            for (int i = 0; i < 50 && progress.size() < 2; i++) {
                Thread.sleep(100);
            }
            // Before the phone is on the hotspot, connect reports it is ready to join the picked
            // SSID; the text is matched exactly, trailing comma included.
            assertTrue(progress.toString(), progress.contains("ready to connect ssid:" + picked.getApWiFi().getSsid() + ","));
            WifiInfo joined = ShadowWifiInfo.newInstance(); // the phone gets onto the picked hotspot
            shadowOf(joined).setSSID(picked.getApWiFi().getSsid());
            // Once the connection info names the picked SSID, connect goes on to fetch device
            // info, which the next loop waits for.
            wifi.setConnectionInfo(joined);
            for (int i = 0; i < 50 && !progress.contains("get dev info..."); i++) {
                Thread.sleep(100);
            }
            assertTrue(progress.toString(), progress.contains("get dev info..."));
        } finally {
            // Restored in finally so a failed assertion still leaves the shared intervals as they
            // were.
            ApHelperImpl.scanIntervalMs = scanMs;
            ApHelperImpl.longScanIntervalMs = longScanMs;
        }
    }
}
