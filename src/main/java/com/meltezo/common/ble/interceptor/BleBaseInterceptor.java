package com.meltezo.common.ble.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;
import com.calsalio.module.api.interceptor.Interceptor;

/**
 * The bind UI's step for BLE partner products (Clink bind module 158).
 */
public class BleBaseInterceptor extends ClinkBaseInterceptor implements Interceptor { // registerClass reads its own interfaces

    @Override
    protected int getModuleId() {
        return 158;
    }
}
