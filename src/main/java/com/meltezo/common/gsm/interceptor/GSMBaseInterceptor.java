package com.meltezo.common.gsm.interceptor;

import com.meltezo.common.base.ClinkBaseInterceptor;
import com.calsalio.module.api.interceptor.Interceptor;

/**
 * The bind UI's step for GSM/4G partner products (Clink bind module 159).
 */
public class GSMBaseInterceptor extends ClinkBaseInterceptor implements Interceptor { // registerClass reads its own interfaces

    @Override
    protected int getModuleId() {
        return 159;
    }
}
