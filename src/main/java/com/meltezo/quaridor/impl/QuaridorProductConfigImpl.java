/*
 * Only the manager is chosen here; everything else comes from BaseClinkBleProductFactory.
 */
package com.meltezo.quaridor.impl;

import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;
import com.meltezo.quaridor.manager.QuaridorBleDeviceManager;

/**
 * Quaridor products (thermometer 11257, blood pressure 11281, glucose 11282) through the
 * QuaridorBleDeviceManager.
 */
public class QuaridorProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        // The manager made for this config is kept in the inherited bleManager field.
        bleManager = BleManagerFactory.createInstance(this, QuaridorBleDeviceManager.class);
    }
}
