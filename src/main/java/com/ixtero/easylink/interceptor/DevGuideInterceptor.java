/*
 * Takes over the WiFi-input step only when the bean's module id is 136, returning true without
 * calling the callback. For any other module id it returns false. The init override has an empty
 * body.
 */
package com.ixtero.easylink.interceptor;

import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class DevGuideInterceptor implements IWiFiInputActivityInterceptor {
    @Override
    public boolean onInterceptor(WiFiInputParamBean bean, OnWiFiInoutActivityCallback callback) {
        // A module id of 136 is the only value accepted; for example, a bean with id 135 gets
        // false here.
        if(bean.getModuleId() != 136){
            return  false;
        }
        bean.getActivity();

        return true;
    }

    @Override
    public void init(DevArgsBean args) {

    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean args = new DevGuideArgsBean();
        args.setModuleId(136);
        args.setBindType(1);
        args.setNeedWiFiInputView(false);
        return  null;
    }
}
