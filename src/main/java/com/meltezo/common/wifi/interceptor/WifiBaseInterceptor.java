package com.meltezo.common.wifi.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;

/**
 * The bind UI's step for Wi-Fi partner products (Clink bind module 156).
 */
public class WifiBaseInterceptor extends ClinkBaseInterceptor {

    @Override
    protected int getModuleId() {
        return 156;
    }
}
