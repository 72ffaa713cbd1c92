/*
 * Runs the LeXin product registration end to end in one test. After Clink init, the permission and
 * QR scan APIs are bound to implementations from the Tuya test, and the three LeXin ids are
 * registered. A BleBaseInterceptor initialised for 11210 must then have made that registered
 * product the factory, set module id 158 and given the product a LeXin BLE manager for 11210. The
 * bind flow is then started for a MAC with the adapter enabled. After the main looper idles, the
 * listener must have heard exactly one event.
 */
package com.meltezo.lexin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.interceptor.BleBaseInterceptor;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.lexin.manager.LeXinBleDeviceManager;
import com.meltezo.tuya.impl.TuYaProductConfigImplTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LeXin products as the application registers them: the bind UI's BLE step makes the scale the current product
 * of the Clink BLE module, and its bind flow connects the device through the LifeSense SDK, which reaches no device
 * here, so the flow reports the failed connect.
 */
@RunWith(RobolectricTestRunner.class)
public class LexinProductConfigImplTest {

    @Test
    public void registeredScaleRunsItsBindFlowToTheFailedConnect() {
        Application app = RuntimeEnvironment.getApplication();
        ClinkSDK.getInstance().init(app);
        // These bindings are added before any bind code looks up the permission or QR scan API.
        ModuleApiService.addClass(PermissionApi2.class, TuYaProductConfigImplTest.GrantAll.class);
        ModuleApiService.addClass(QrScanApi2.class, TuYaProductConfigImplTest.NoCamera.class);
        // All three ids map to the one config class, so 11210 later resolves to an instance of it.
        BindProductManager.getInstance().registerProduct(LexinProductConfigImpl.class, 11098, 11210, 11211);

        BleBaseInterceptor interceptor = new BleBaseInterceptor();
        DevArgsBean args = new DevArgsBean(11210);
        args.setContext(app);
        interceptor.init(args);
        LexinProductConfigImpl product = BindProductManager.getInstance().getProduct(11210);
        // assertSame requires that the interceptor's init stored this very registered instance in
        // ProductData.
        assertSame(product, ProductData.getInstance().getFactory());
        assertEquals(158, interceptor.getArgs().getModuleId());
        assertTrue(product.getBleManager() instanceof LeXinBleDeviceManager);
        assertEquals(11210, product.getBleManager().getProductId());

        // With the adapter enabled, the only outcome the test expects is the failed connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleBean bean = new ModuleBean();
        bean.setProductId(11210);
        bean.setDevMacAddr("A4C138000001");
        List<String> events = new ArrayList<>();
        // onModuleConfig returns 0 when it starts the flow. The outcome arrives later through the
        // listener.
        assertEquals(0, product.onModuleConfig(activity, bean, new ModuleConfigListener() {
            @Override
            public void onDeviceFound(Object device) {
                events.add("found");
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add(msg);
            }

            @Override
            public void onProgress(int code, String msg) {
                events.add("progress " + msg);
            }
        }));
        // The connect result is delivered through the main looper, so idling it lets the failure
        // reach the listener.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event arrives: no device found, no progress message, and a failure message
        // of "connect failed".
        assertEquals(List.of("connect failed"), events);
    }
}
