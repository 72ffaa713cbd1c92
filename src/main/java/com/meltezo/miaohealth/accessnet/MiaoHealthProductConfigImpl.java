package com.meltezo.miaohealth.accessnet;

import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;
import com.meltezo.miaohealth.manager.MiaoHealthBleManager;

/**
 * MiaoHealth products (glucose 7077, body composition 7131, blood pressure 7075 and 8232) through the
 * MiaoHealthBleManager.
 */
public class MiaoHealthProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, MiaoHealthBleManager.class);
    }
}
