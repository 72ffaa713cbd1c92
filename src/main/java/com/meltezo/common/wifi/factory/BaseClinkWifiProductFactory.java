package com.meltezo.common.wifi.factory;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;

/**
 * Base of a Wi-Fi partner product (Clink bind module 156).
 */
public abstract class BaseClinkWifiProductFactory extends BaseClinkProductFactory {
    /** 0 no QR code step, 1 the QR code is scanned first. */
    protected int scanType = 0;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }
}
