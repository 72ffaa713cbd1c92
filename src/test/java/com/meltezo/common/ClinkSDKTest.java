package com.meltezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.interceptor.BleBaseInterceptor;
import com.meltezo.common.manager.BindDeviceManager;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.quaridor.impl.QuaridorProductConfigImpl;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.api.interceptor.DevArgsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Partner products as the application registers them: ClinkSDK sets up the Clink bind modules, the chosen
 * product becomes the current one of its module's bind flow, and its control page opens for its devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinkSDKTest {

    public static class QuaridorControlPage extends Activity {
    }

    @Test
    public void registeredProductRunsItsBindFlowAndOpensItsControlPage() {
        ClinkSDK.getInstance().init(RuntimeEnvironment.getApplication());
        for (int module : new int[]{156, 158, 159, 160}) {
            assertNotNull("bind module " + module, BindModuleManager.getInstance().getModule(module));
        }
        BindProductManager.getInstance().registerProduct(QuaridorProductConfigImpl.class, 11257);
        BindDeviceManager.getInstance().bindControl(QuaridorControlPage.class, 11257);

        // The bind UI picks the product: the BLE step makes it the current product of module 158.
        BleBaseInterceptor interceptor = new BleBaseInterceptor();
        DevArgsBean args = new DevArgsBean(11257);
        args.setContext(RuntimeEnvironment.getApplication());
        interceptor.init(args);
        QuaridorProductConfigImpl product = BindProductManager.getInstance().getProduct(11257);
        assertSame(product, ProductData.getInstance().getFactory());
        assertEquals(158, interceptor.getArgs().getModuleId());
        assertNotNull(product.getBleManager());
        assertEquals(11257, product.getBleManager().getProductId());
        assertFalse(ClinkSDK.getInstance().isNeedCustomPage(11257));

        // A product of another module is not taken by the BLE step.
        BindProductManager.getInstance().registerProduct(new com.meltezo.common.wifi.smartlink.NewFanHiflyingProductConfigImpl(
                new com.google.gson.Gson().fromJson("{\"productId\":7000,\"scanType\":0}", com.meltezo.common.wifi.bean.ClinkWifiConfigBean.class)));
        interceptor.init(new DevArgsBean(7000));
        assertSame(product, ProductData.getInstance().getFactory());

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceBean device = new DeviceBean();
        device.setProductId(11257);
        device.setDeviceId("d1");
        ClinkSDK.getInstance().startDeviceControlPage(list, device);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(QuaridorControlPage.class.getName(), started.getComponent().getClassName());
        assertEquals("d1", ((DeviceBean) started.getSerializableExtra("DeviceBean")).getDeviceId());

        // No control page for an unknown product.
        device.setProductId(1);
        ClinkSDK.getInstance().startDeviceControlPage(list, device);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
