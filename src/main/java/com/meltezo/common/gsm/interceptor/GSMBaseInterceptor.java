package com.meltezo.common.gsm.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;

/**
 * The bind UI's step for GSM/4G partner products (Clink bind module 159).
 */
public class GSMBaseInterceptor extends ClinkBaseInterceptor {

    @Override
    protected int getModuleId() {
        return 159;
    }
}
