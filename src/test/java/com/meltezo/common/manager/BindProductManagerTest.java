package com.meltezo.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.meltezo.common.base.product.BaseProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The partner registries as the application fills them: a product config per product id (built from a
 * ClassBean with its config argument, as ClinkSDK registers the asset products), the control page per product
 * id, and the unbind hook per product id.
 */
@RunWith(RobolectricTestRunner.class)
public class BindProductManagerTest {

    /** A partner product whose config (here its id) arrives as the constructor argument. */
    public static class PartnerProduct implements BaseProduct {
        private final int productId;

        public PartnerProduct(Integer productId) {
            this.productId = productId;
        }

        @Override
        public int getProductId() {
            return productId;
        }

        @Override
        public int getModuleId() {
            return 156;
        }

        @Override
        public int getInterval() {
            return 0;
        }

        @Override
        public int onModuleConfig(Activity activity, Object target, ModuleConfigListener listener) {
            return 0;
        }

        @Override
        public int onModuleConnect(Object target, ModuleRegisterListener listener) {
            return 0;
        }

        @Override
        public void onStopConfig() {
        }

        @Override
        public void onDestroy() {
        }
    }

    public static class ControlPage extends Activity {
    }

    @Test
    public void registersProductsByIdAndFindsTheirBindFlowAndControlPage() {
        BindProductManager products = BindProductManager.getInstance();
        products.registerProduct(new ClassBean(PartnerProduct.class).parmType(Integer.class).args(7063));
        PartnerProduct bp = products.getProduct(7063);
        assertEquals(7063, bp.getProductId());
        // a later registration of the same id replaces the earlier one
        products.registerProduct(new ClassBean(PartnerProduct.class).parmType(Integer.class).args(7063));
        assertEquals(7063, ((PartnerProduct) products.getProduct(7063)).getProductId());
        assertNotSame(bp, products.getProduct(7063));
        // one config for several ids (thermometer, blood pressure, oximeter)
        PartnerProduct shared = new PartnerProduct(6920);
        products.registerProduct(shared, 6920, 7214);
        assertSame(shared, products.getProduct(7214));
        // a ClassBean whose types match no constructor registers nothing
        products.registerProduct(new ClassBean(PartnerProduct.class).parmType(String.class).args("11779"));
        assertNull(products.getProduct(11779));

        BindDeviceManager pages = BindDeviceManager.getInstance();
        pages.bindControl(ControlPage.class, 6920, 7214);
        pages.bindControl(null, 7063);
        assertSame(ControlPage.class, pages.getDeviceControl(7214));
        assertNull(pages.getDeviceControl(7063));
    }

    @Test
    public void unbindHookIsFoundByNumericOrTextId() {
        UnbindHookManager hooks = UnbindHookManager.getInstance();
        hooks.clear();
        StringBuilder seen = new StringBuilder();
        UnbindHookManager.IUnbindHook hook = new UnbindHookManager.IUnbindHook() {
            @Override
            public void beforeUnbindTortanex(Context context, DeviceBean device, IDetailUnBindEvent callback) {
                callback.onEvent(UnbindHookManager.EVENT_UNBIND_OK);
            }

            @Override
            public void afterUnbindTortanex(Context context, DeviceBean device) {
            }
        };
        hooks.register("6981", hook);
        assertSame(hook, hooks.get(6981));
        assertNull(hooks.get(6982));
        hooks.get("6981").beforeUnbindTortanex(null, new DeviceBean(), seen::append);
        assertEquals("unbind.ok", seen.toString());
    }
}
