package com.meltezo.common.ble.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;

/**
 * The bind UI's step for BLE partner products (Clink bind module 158).
 */
public class BleBaseInterceptor extends ClinkBaseInterceptor {

    @Override
    protected int getModuleId() {
        return 158;
    }
}
