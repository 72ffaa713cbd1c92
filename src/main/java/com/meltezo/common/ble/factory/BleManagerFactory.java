package com.meltezo.common.ble.factory;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.log.Logc;

import java.lang.reflect.Constructor;

/**
 * Creates a brand's BLE manager for a product factory (managers may keep their constructor
 * private); the manager gets the factory's product id, which picks its device model.
 */
public class BleManagerFactory {
    private static final String TAG = "BleManagerFactory";

    public static <T extends BaseBleNsdManager> T createInstance(BaseClinkBleProductFactory factory, Class<T> managerClass) {
        try {
            Constructor<T> constructor = managerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T manager = constructor.newInstance();
            if (factory != null) {
                manager.setProductId(factory.getProductId());
            }
            return manager;
        } catch (Exception e) {
            Logc.error(TAG, e);
            return null;
        }
    }
}
