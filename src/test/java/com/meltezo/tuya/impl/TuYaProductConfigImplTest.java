/*
 * Runs the Tuya product's configuration and binding against the shared CloudServer. Classes
 * registered with ModuleApiService grant every permission and report that no camera is available.
 * The first test expects activation to end in a failure and then binds a device bean. The second
 * sets up host.TuyaDevice through a start.device property and expects configuration to report the
 * device it finds. Listener results reach the test thread through volatile fields that waitFor
 * polls.
 */
package com.meltezo.tuya.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meltezo.common.ClinkSDK;
import com.meltezo.tuya.bean.TuYaDeviceBean;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qr.OnQrScanApiListener;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.BindSucessBean;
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
 * Tuya devices (product 6981) over the Tuya SDK stand-in: the platform user gets a Tuya account and
 * home, an EZ activation runs with the home's token (no Tuya device answers here, so it ends at its
 * timeout), and an activated device is bound in the cloud stand-in under its Tuya device id.
 */
@RunWith(CloudTestRunner.class)
public class TuYaProductConfigImplTest {
    /**
     * Message of the latest configuration onFailed; it is null until then, which is what the waits
     * test for.
     */
    private volatile String configFailure;
    /**
     * This field and bindFailure are written from listener callbacks and read by the polling test
     * thread, so they are volatile.
     */
    private volatile Object bound;
    private volatile Throwable bindFailure;

    /**
     * Registered in place of the permission module so every permission request succeeds without a
     * prompt.
     */
    public static class GrantAll implements PermissionApi2 {
        @Override
        public void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions) {
            listener.onSucess(true);
        }
    }

    /**
     * Registered in place of the QR scanner; every scan fails at once with a camera error, so no
     * flow here can get a code by scanning.
     */
    public static class NoCamera implements QrScanApi2 {
        @Override
        public void startScan(Activity activity, OnQrScanApiListener listener) {
            listener.onScanQRCodeOpenCameraError(new IllegalStateException("no camera"));
        }
    }

    /**
     * Each round advances the main looper's clock by 2 s and runs whatever falls due, so delayed
     * work such as an activation timeout fires well within the 120000 ms real-time limit.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(20);
        }
    }

    @Test
    public void tuyaAccountAndHomeAreMadeThenActivationAndBind() throws Exception {
        // The app id and the cloud address are set before any call below that signs in or
        // initialises the SDK.
        AppConstant.APPID = "app1";
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        // nanoTime makes the address new on each run, so the user has no Tuya account yet and one
        // has to be registered.
        BindHttpApiTest.signIn("tuya" + System.nanoTime() + "@example.com");
        ModuleApiService.addClass(PermissionApi2.class, GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, NoCamera.class);
        ClinkSDK.getInstance().init(RuntimeEnvironment.getApplication());

        TuYaProductConfigImpl product = new TuYaProductConfigImpl();
        // Product id 6981 selects the Tuya product here, and the same id is set on the ModuleBean.
        DevArgsBean args = new DevArgsBean(6981);
        args.setContext(RuntimeEnvironment.getApplication());
        product.init(args);
        // Binding goes through this NetWorkApi; the second test sets none because it never binds.
        product.setModuleApi(new NetWorkApi(null, new SampleHeTHttpApi()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(6981);
        bean.setRouterWiFi(new WiFiBean("HomeNet", "secret"));
        // onModuleConfig returns 0 on starting; the outcome comes later through the listener,
        // which is why the test then waits.
        assertEquals(0, product.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
            }

            @Override
            public void onFailed(int code, String msg) {
                configFailure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        // User -> Tuya account (registered on first use) -> home (created) -> token -> EZ run.
        waitFor(() -> configFailure != null);
        // The whole failure string is asserted: the Tuya error code first, then the message.
        assertEquals("tyErrorCode:TIMEOUT,no device found", configFailure);

        // A device the activation reported is bound under its Tuya device id.
        TuYaDeviceBean tuya = new TuYaDeviceBean();
        tuya.setName("plug");
        // The gateway id is the Tuya device id the bind goes under; success must come back as a
        // BindSucessBean carrying a cloud device id.
        tuya.setGwId("6c1e2f0000aa");
        bean.setModule(tuya);
        product.onModuleConnect(bean, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                // A failure without a Throwable is still recorded with its code, so the wait ends
                // and assertNull shows why.
                bindFailure = error == null ? new Exception("code " + code) : error;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        // Either outcome ends the wait; the asserts that follow tell them apart.
        waitFor(() -> bound != null || bindFailure != null);
        assertNull(bindFailure);
        assertNotNull(((BindSucessBean) bound).getDeviceId());
    }

    @Test
    public void aTuyaDeviceInPairingModeIsActivatedAndFound() throws Exception {
        AppConstant.APPID = "app1";
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        BindHttpApiTest.signIn("tuyadev" + System.nanoTime() + "@example.com");
        ModuleApiService.addClass(PermissionApi2.class, GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, NoCamera.class);
        ClinkSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // The property is cleared right after setUp so it does not carry over into later tests.
        System.setProperty("start.device", "tuya:LgkMvcJh7SEGEisy");
        host.TuyaDevice.setUp(RuntimeEnvironment.getApplication());
        System.clearProperty("start.device");

        TuYaProductConfigImpl product = new TuYaProductConfigImpl();
        DevArgsBean args = new DevArgsBean(6981);
        args.setContext(RuntimeEnvironment.getApplication());
        product.init(args);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(6981);
        bean.setRouterWiFi(new WiFiBean(host.Phone.SSID, "secret"));
        Object[] found = new Object[1];
        product.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                found[0] = device;
            }

            @Override
            public void onFailed(int code, String msg) {
                configFailure = msg;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        // Ends on whichever comes first. Checking configFailure before the cast means a failed run
        // reports its message instead of a cast or null error.
        waitFor(() -> found[0] != null || configFailure != null);
        assertNull(configFailure);
        // The found device comes back as a ModuleBean whose identify is the id the paired device
        // reports.
        assertEquals("6c0e5d1a2b3c4d5e6f7a", ((ModuleBean) found[0]).getIdentify());
    }
}
