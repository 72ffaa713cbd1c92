/*
 * Runs HaierSmartlinkConfig against uSDK's search layer without a real device: once config starts
 * with the router credentials, a base64-encoded smartlink acknowledgement is pushed into the
 * search native dispatcher as a device would send it. The shared listener records either the found
 * bean or the failure code and message. A second config is then stopped before any answer, which
 * must report failure -1 and find nothing.
 */
package com.meltezo.haier.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Haier SmartLink bind: the router's SSID and password are broadcast through uSDK; the device that answers the
 * broadcast is the configured one. Stopping the config ends a running bind with a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HaierSmartlinkConfigTest {
    /**
     * Written by the listener; found is reset between the two phases, and failure must still be
     * null after the first.
     */
    private Object found;
    private String failure;

    private final ModuleConfigListener listener = new ModuleConfigListener() {
        @Override
        public void onDeviceFound(Object device) {
            found = device;
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = code + " " + msg;
        }

        @Override
        public void onProgress(int code, String msg) {
        }
    };

    /**
     * A fresh bean on each call, so the second bind does not reuse the bean the first one
     * identified.
     */
    private static ModuleBean routerModule() {
        ModuleBean bean = new ModuleBean();
        bean.setProductId(11114);
        WiFiBean wifi = new WiFiBean();
        wifi.setSsid("HomeNet");
        wifi.setPassword("router-secret");
        bean.setRouterWiFi(wifi);
        return bean;
    }

    @Test
    public void theAnsweringDeviceIsConfiguredAndStopEndsARunningBind() {
        uSDKManager.getSingleInstance().init(RuntimeEnvironment.getApplication());
        uSDKManager.getSingleInstance().startSDK(null);
        ModuleApiService.addClass(PermissionApi2.class, CalroViaProductImplTest.GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, CalroViaProductImplTest.NoCamera.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HaierSmartlinkConfig config = new HaierSmartlinkConfig();
        ModuleBean bean = routerModule();
        assertEquals(0, config.onModuleConfig(activity, bean, listener));
        // The devId in the ack becomes the bean's identify, as asserted below.
        String ack = "{\"smartlink_ack_notify\":{\"devId\":\"0C0D0E0F1011\",\"uplusId\":\"u-1\",\"seed\":7}}";
        // The payload is base64 encoded with NO_WRAP, so no line breaks enter the encoded JSON.
        SearchManager.getInstance().getSearchNative()
                .dispatchMessage(Base64.encodeToString(ack.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // The found callback is delivered through the main looper, so it is idled before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bean, found);
        assertEquals("0C0D0E0F1011", bean.getIdentify());
        assertNull(failure);

        found = null;
        assertEquals(0, config.onModuleConfig(activity, routerModule(), listener));
        // Stopping after config started and before any ack ends the bind with code -1 instead of
        // reporting a device.
        config.onStopConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(found);
        assertEquals("-1 stopped by the app", failure);
        uSDKManager.getSingleInstance().stopSDK(null); // the core leaves the LAN (its port is this machine's)
    }
}
