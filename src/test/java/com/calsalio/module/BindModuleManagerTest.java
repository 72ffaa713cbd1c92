package com.calsalio.module;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.hf.v3.WiFiHanfengV3Impl;
import com.calsalio.hf.v7.WiFiHanFengV7Impl;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.log.LogListener;
import com.calsalio.module.api.test.TestInterface;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.smartlink.HeTSmartlinkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Provisioning modules registered by module id and product id, as the app registers them at start, and services
 * looked up by interface.
 */
@RunWith(RobolectricTestRunner.class)
public class BindModuleManagerTest {

    @Test
    public void registersAndCreatesModulesByIdAndProduct() {
        BindModuleManager modules = BindModuleManager.getInstance();
        modules.registerModule(35, HeTBle1p8ModuleImpl.class);
        modules.registerModule(25, WiFiHanfengV3Impl.class);
        modules.setDefaultModule(HeTSmartlinkImpl.class);
        modules.registerModuleByClass(WiFiHanFengV7Impl.class);

        assertTrue(modules.getModule(35) instanceof HeTBle1p8ModuleImpl);
        assertTrue(modules.getModule(25) instanceof WiFiHanfengV3Impl);
        // by class: under the module's own id
        assertTrue(modules.getModule(24) instanceof WiFiHanFengV7Impl);
        HeTSmartlinkImpl byDefault = modules.getDefaultModule();
        assertSame(byDefault, modules.getModule(10));
        assertNull(modules.getModule(999));
        // a later registration replaces the module of that id
        modules.registerModule(25, WiFiHanFengV7Impl.class);
        assertTrue(modules.getModule(25) instanceof WiFiHanFengV7Impl);

        // product ids: their own registry
        ProductIdManager products = ProductIdManager.getInstance();
        assertNotSame(modules, products);
        products.registerModuleFromBean(new ClassBean<>(WiFiHanfengV3Impl.class));
        products.putModule(12167, new HeTBle1p8ModuleImpl());
        assertTrue(products.getModule(12167) instanceof HeTBle1p8ModuleImpl);
        assertTrue(products.getModule(3) instanceof WiFiHanfengV3Impl);
        assertNull(products.getModule(35));

        // a class that is no module is refused without harm
        modules.registerModule(77, String.class);
        assertNull(modules.getModule(77));
    }

    @Test
    public void looksServicesUpByInterface() {
        ModuleApiService.registerClass(TestInterface.class);
        LogListener a = ModuleApiService.getInstance(LogListener.class);
        assertTrue(a instanceof TestInterface);
        assertTrue(ModuleApiService.getInstances(LogListener.class).get(0) instanceof TestInterface);
        // a class is built afresh each time; a registered object is handed back itself
        assertNotSame(a, ModuleApiService.getInstance(LogListener.class));
        TestInterface one = new TestInterface();
        ModuleApiService.replaceObject(one);
        assertSame(one, ModuleApiService.getInstance(LogListener.class));
        assertNull(ModuleApiService.getInstance(BaseModule.class));
    }
}
