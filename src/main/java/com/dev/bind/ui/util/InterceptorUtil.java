/*
 * Returns the first registered Interceptor, in the order ModuleApiService lists them, whose
 * getArgs module id equals moduleId; it returns null when none is registered, when none matches,
 * or when every one returns null args.
 */
package com.dev.bind.ui.util;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;

import java.util.List;

public class InterceptorUtil {

    public static Interceptor findInterceptor(int moduleId) {
        List<Interceptor> list = ModuleApiService.getInstances(Interceptor.class);
        if (list != null && !list.isEmpty()) {
            for (Interceptor interceptor : list) {
                DevGuideArgsBean args = interceptor.getArgs();
                if (args != null && args.getModuleId() == moduleId) {
                    return interceptor;
                }
            }
        }
        return null;
    }
}
