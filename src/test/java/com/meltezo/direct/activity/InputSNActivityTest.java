/*
 * Walks the direct-connect bind from a typed identifier to a cloud device. InputSNActivity hands
 * the trimmed identifier to DirectConnInterceptor.callback; the test wraps the captured args in a
 * ModuleBean and runs DirectConnProductImpl's config and connect steps on it. Config reports the
 * typed identifier at once, and connect binds it in the local cloud and answers on the register
 * listener. bound and failure are volatile because that listener may be called on another thread
 * while waitFor polls on the test thread.
 */
package com.meltezo.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.meltezo.directconsdk.R;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.direct.impl.DirectConnProductImpl;
import com.meltezo.direct.interceptor.DirectConnInterceptor;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.bind.api.util.QrScanApi;
import com.calsalio.bind.api.util.PermissionApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * Direct-connect bind by a typed identifier: the user types the device's identifier, the product binds it in
 * the cloud stand-in under that identifier and polls until the cloud has the device.
 */
@RunWith(CloudTestRunner.class)
public class InputSNActivityTest {
    private volatile Object bound;
    private volatile Throwable failure;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void typedIdentifierIsBoundInTheCloud() throws Exception {
        // The app id, cloud host and signed-in account must all be in place before
        // onModuleConnect, which binds through the cloud.
        AppConstant.APPID = "app1";
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        BindHttpApiTest.signIn("direct" + System.nanoTime() + "@example.com");
        // Maps DeviceBindApi to SampleHeTHttpApi in ModuleApiService, so the bind step is served
        // by that implementation.
        ModuleApiService.addClass(DeviceBindApi.class, SampleHeTHttpApi.class);

        Object[] typed = new Object[1];
        // Captures what the screen passes on; an array cell is used because the lambda can only
        // write through an effectively final holder.
        DirectConnInterceptor.callback = args -> typed[0] = args;
        ClinkTempDeviceBean product = new ClinkTempDeviceBean();
        product.productId = 8000;
        // The screen reads the product from the DevProductBean extra; id 8000 is reused for the
        // module bean and checked on the bound device.
        Intent intent = new Intent().putExtra("DevProductBean", product);
        InputSNActivity screen = Robolectric.buildActivity(InputSNActivity.class, intent).setup().get();
        EditText sn = screen.findViewById(R.id.SNTEXT);
        Button bind = screen.findViewById(R.id.bindBtn);

        // Nothing typed: the screen stays and asks for the identifier.
        bind.performClick();
        // An empty field must not reach the callback; the screen shows a toast and stays open
        // instead.
        assertNull(typed[0]);
        assertEquals("请核准标识符位数", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before the identifier is passed on, as the 15-digit value
        // asserted below shows.
        sn.setText("  867530012345678 ");
        bind.performClick();
        // A valid identifier closes the screen right after handing it over.
        assertTrue(screen.isFinishing());
        DeviceTempBean args = (DeviceTempBean) typed[0];
        assertEquals("867530012345678", args.identifier);

        // The bind flow takes the typed identifier as the device to bind.
        ModuleBean bean = new ModuleBean();
        bean.setProductId(8000);
        bean.setArgs(args);
        // The add-device scan lists it at once: config reports the typed identifier as the device found.
        ModuleApiService.addClass(QrScanApi2.class, QrScanApi.class);
        ModuleApiService.addClass(PermissionApi2.class, PermissionApi.class);
        Object[] found = new Object[1];
        // Config returns 0 and calls onDeviceFound synchronously here, since found[0] is read
        // straight after without waiting.
        assertEquals(0, DirectConnProductImpl.getInstance().onModuleConfig(screen, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object data) {
                found[0] = data;
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        }));
        // The found bean's identify is the typed identifier taken from the DeviceTempBean args.
        assertEquals("867530012345678", ((ModuleBean) found[0]).getIdentify());
        DirectConnProductImpl.getInstance().onModuleConnect(bean, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                // A null error is turned into an exception carrying the code, so any failure
                // leaves failure non-null and ends the wait.
                failure = error == null ? new Exception("code " + code) : error;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        waitFor(() -> bound != null || failure != null);
        assertNull(failure);
        DeviceBean device = (DeviceBean) bound;
        assertEquals(8000, device.getProductId());
        // The typed identifier becomes the device's MAC address in the cloud record.
        assertEquals("867530012345678", device.getMacAddress());
    }
}
