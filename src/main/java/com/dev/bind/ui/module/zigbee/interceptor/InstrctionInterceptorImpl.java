/*
 * Registers a Zigbee instruction handler as a module interceptor for module id 190, bind type 0.
 * init builds and starts the handler from the given context, and skips this when the bean or its
 * context is null. onInterceptor then passes the ArgsInterceptor of matching input to that
 * handler, so init must have created it before any id-190 input arrives.
 */
package com.dev.bind.ui.module.zigbee.interceptor;

import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.dev.bind.ui.module.zigbee.handler.ZigbeeInstructionHandler;

public class InstrctionInterceptorImpl implements Interceptor {
    private ZigbeeInstructionHandler controller;



    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        devGuideArgsBean.setModuleId(190);
        devGuideArgsBean.setBindType(0);


        return devGuideArgsBean;
    }


    @Override
    public void init(DevArgsBean devArgsBean) {
        if (devArgsBean == null || devArgsBean.getContext() == null) {
            return;
        }
        controller = new ZigbeeInstructionHandler(devArgsBean.getContext());
        controller.start();

    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor argsInterceptor) {
        // Null input or any other module id returns false and leaves the input untouched.
        if (wiFiInputParamBean != null && wiFiInputParamBean.getModuleId() == 190) {
            controller.intercept(argsInterceptor);
            return true;
        }
        return false;
    }
}
