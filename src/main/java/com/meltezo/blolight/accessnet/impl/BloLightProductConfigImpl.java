/*
 * Sets up the product factory for this light device: initBleManager builds the BLE manager as a
 * BloLightBleDeviceManager, and isNoMacBind returns false only for product ids 7063 and 7214.
 */
package com.meltezo.blolight.accessnet.impl;

import com.meltezo.blolight.manager.BloLightBleDeviceManager;
import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.ble.factory.BleManagerFactory;

public class BloLightProductConfigImpl extends BaseClinkBleProductFactory {

    @Override
    public void initBleManager() {
        bleManager = BleManagerFactory.createInstance(this, BloLightBleDeviceManager.class);
    }

    @Override
    public boolean isNoMacBind() {
        if(productId == 7063 || productId == 7214){
            return false;
        }else {
            return true;
        }
    }
}
