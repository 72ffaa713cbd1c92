/*
 * Stores the caller's callback in a static field and calls it at once with null, so
 * ConfigModeSelectActivity can later call the same callback.
 */
package com.meltezo.tuya.interceptor;

import android.util.Log;

import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class TuYaInterceptor implements Interceptor {

    /**
     * Static, so it outlives this instance and is overwritten by each onInterceptor call.
     */
    public static ArgsInterceptor wiFiInoutActivityCallback;

    @Override
    public void init(DevArgsBean devArgsBean) {

    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor onWiFiInoutActivityCallback) {
        wiFiInoutActivityCallback = onWiFiInoutActivityCallback;
        Log.d("tortanex==", "" + wiFiInputParamBean.getActivity());
        wiFiInoutActivityCallback.intercept(null);
        return true;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        return null;
    }


}
