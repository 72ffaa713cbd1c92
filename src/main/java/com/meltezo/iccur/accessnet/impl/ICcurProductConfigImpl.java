/*
 * Supplies an ICcurBleManager built by BleManagerFactory as the brand manager; if building fails,
 * bleManager stays null and the config step returns 1.
 */
package com.meltezo.iccur.accessnet.impl;

import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;
import com.meltezo.iccur.manager.ICcurBleManager;

/**
 * The ICcur thermometer (product 6686) through the ICcurBleManager.
 */
public class ICcurProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, ICcurBleManager.class);
    }
}
