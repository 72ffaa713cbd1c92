/*
 * Drives a table-described BLE product: the bean fixes the product id at construction and is
 * handed to the ClinkBleLocalManager built in initBleManager.
 */
package com.meltezo.common.ble.factory;

import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;

/**
 * A BLE product of the Clink table (ClinkBleLocalProduct.json), driven by ClinkBleLocalManager.
 */
public class ClinkBleLocalProductConfigImpl extends BaseClinkBleProductFactory {
    private final ClinkBleLocalBean bean;

    public ClinkBleLocalProductConfigImpl(ClinkBleLocalBean bean) {
        this.bean = bean;
        this.productId = bean.getProductId();
    }

    @Override
    public void initBleManager() {
        ClinkBleLocalManager manager = BleManagerFactory.createInstance(this, ClinkBleLocalManager.class);
        // If the manager cannot be built, bleManager ends up null and the base config step returns
        // 1.
        if (manager != null) {
            manager.setBean(bean);
        }
        bleManager = manager;
    }
}
