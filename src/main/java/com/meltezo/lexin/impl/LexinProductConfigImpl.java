/*
 * Registers the LeXin product by having initBleManager build its manager through BleManagerFactory
 * from this factory and LeXinBleDeviceManager.class.
 */
package com.meltezo.lexin.impl;

import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;
import com.meltezo.lexin.manager.LeXinBleDeviceManager;

/**
 * Description: lexin智能设备工厂类实现器
 */
public class LexinProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, LeXinBleDeviceManager.class);
    }
}
