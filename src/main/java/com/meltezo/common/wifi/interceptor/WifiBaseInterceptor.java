package com.meltezo.common.wifi.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;
import com.calsalio.module.api.interceptor.Interceptor;

/**
 * The bind UI's step for Wi-Fi partner products (Clink bind module 156).
 */
public class WifiBaseInterceptor extends ClinkBaseInterceptor implements Interceptor { // registerClass reads its own interfaces

    @Override
    protected int getModuleId() {
        return 156;
    }
}
