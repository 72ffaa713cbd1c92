/*
 * Runs the scale's Wi-Fi configuration and then its cloud bind against the local cloud server,
 * with host.LifeSenseScale set up first to act as the scale. ModuleApiService swaps in the app's
 * services: binding goes to SampleHeTHttpApi, permissions are always granted and the QR scanner
 * always fails. The product singleton is primed with the IDs the SN screen would have found.
 * onModuleConfig then reports a configured ModuleBean, which is passed to onModuleConnect. The
 * test waits for each phase through volatile fields that the listeners write.
 */
package com.meltezo.clinkhetlifesensesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * LifeSense scale (product 11145): Wi-Fi config through the LifeSense device gateway (the cloud
 * stand-in's), which picks SmartLink; the scale (host.LifeSenseScale) takes the Wi-Fi and reports
 * online, the poll sees it; then the bind in the cloud stand-in under the scale's serial number.
 */
@RunWith(CloudTestRunner.class)
public class CalroViaProductImplTest {
    /**
     * Listener callbacks write these and the polling loop on the test thread reads them, hence
     * volatile; either field of a pair ends its wait.
     */
    private volatile Object found;
    private volatile String configFailure;
    private volatile Object bound;
    private volatile Throwable bindFailure;

    /** The app's permission step: everything asked for is granted. */
    public static class GrantAll implements PermissionApi2 {
        @Override
        public void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions) {
            // Answers success synchronously, so whatever asked for permissions continues at once.
            listener.onSucess(true);
        }
    }

    /** The app's QR scanner; this product's config never scans. */
    public static class NoCamera implements QrScanApi2 {
        @Override
        public void startScan(Activity activity, OnQrScanApiListener listener) {
            // Reports a camera error at once instead of scanning.
            listener.onScanQRCodeOpenCameraError(new IllegalStateException("no camera"));
        }
    }

    /**
     * Waits at most 120 s, moving the main looper's clock on by one second each round so delayed
     * posts fire without real waiting; fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
    }

    @Test
    public void configuresTheScaleThroughTheGatewayAndBindsIt() throws Exception {
        // the scale in pairing mode: it takes the SmartLink Wi-Fi and reports online at the stand-in's gateway
        System.setProperty("start.device", "lifesense:LS0000000001");
        host.LifeSenseScale.setUp(RuntimeEnvironment.getApplication());
        // The property is cleared as soon as the scale is set up, so later code in this run does
        // not see it.
        System.clearProperty("start.device");

        AppConstant.APPID = "app1";
        // Points the app's cloud host at the local server before signing in; the nanoTime in the
        // account name makes each run a new user.
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        BindHttpApiTest.signIn("scale" + System.nanoTime() + "@example.com");
        ModuleApiService.addClass(DeviceBindApi.class, SampleHeTHttpApi.class);
        ModuleApiService.addClass(PermissionApi2.class, GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, NoCamera.class);

        // What the serial-number screen found for the typed SN.
        CalroViaProductImpl product = CalroViaProductImpl.getInstance();
        product.wifiId = "LS0000000001";
        product.deviceId = "lsdev0000000001";
        product.macAddress = "C47C8D000001";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(11145);
        bean.setRouterWiFi(new WiFiBean(host.Phone.SSID, "secret"));
        // The call returns 0 at once; the configured device arrives later through onDeviceFound.
        assertEquals(0, product.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                found = device;
            }

            @Override
            public void onFailed(int code, String msg) {
                configFailure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        // Either outcome ends the wait, so a config failure shows its message at assertNull
        // instead of running to the timeout.
        waitFor(() -> found != null || configFailure != null);
        assertNull(configFailure);
        ModuleBean configured = (ModuleBean) found;
        assertEquals("C47C8D000001", configured.getDevMacAddr());

        product.onModuleConnect(configured, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                // A null error would leave bindFailure null and the wait would run to its timeout,
                // so the code is wrapped in an exception.
                bindFailure = error == null ? new Exception("code " + code) : error;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        waitFor(() -> bound != null || bindFailure != null);
        assertNull(bindFailure);
        DeviceBean device = (DeviceBean) bound;
        assertEquals(11145, device.getProductId());
        // The bound device's MAC is the serial number set as wifiId, not the macAddress used
        // during configuration.
        assertEquals("LS0000000001", device.getMacAddress());
    }
}
