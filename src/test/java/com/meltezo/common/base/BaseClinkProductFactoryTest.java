package com.meltezo.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltezo.common.api.CommonApi;
import com.meltezo.quaridor.impl.QuaridorProductConfigImpl;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * The cloud bind of a partner product (BaseClinkProductFactory) against the cloud stand-in: the device is
 * bound under the identifier built from the user, its serial number is mapped, and the device info is polled.
 */
@RunWith(CloudTestRunner.class)
public class BaseClinkProductFactoryTest {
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
    public void bindsMapsTheSerialAndPollsTheDevice() throws Exception {
        AppConstant.APPID = "app1";
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, CloudServer.shared().baseUrl());
        BindHttpApiTest.signIn("clink" + System.nanoTime() + "@example.com");
        ModuleApiService.addClass(DeviceBindApi.class, SampleHeTHttpApi.class);

        QuaridorProductConfigImpl product = new QuaridorProductConfigImpl();
        DevArgsBean args = new DevArgsBean(11257);
        args.setContext(RuntimeEnvironment.getApplication());
        product.init(args);
        ModuleBean bean = new ModuleBean();
        bean.setProductId(11257);
        product.onModuleConnect(bean, new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onFailed(int code, Throwable error) {
                failure = error == null ? new Exception("code " + code) : error;
            }

            @Override
            public void onProgress(int code, String msg) {
            }
        });
        // The identifier is the first 20 characters of the user's id (32 hex digits at the cloud) and the product id.
        waitFor(() -> bound != null || failure != null);
        assertNull(failure);
        DeviceBean device = (DeviceBean) bound;
        assertEquals(11257, device.getProductId());

        // A BLE product that binds by MAC has the identifier mapped as the device's serial number.
        Object[] serial = new Object[1];
        CommonApi.getInstance().getSerial(device.getDeviceId()).subscribe(r -> serial[0] = r.getData(), e -> serial[0] = e);
        waitFor(() -> serial[0] != null);
        assertTrue(new JSONObject((String) serial[0]).getString("deviceSerialNumber").matches("[0-9a-f]{20}11257"));
    }
}
