/*
 * Module plugin that finds a device over CoAP. Construction hands a guide interceptor class to
 * ModuleApiService. onModuleConfig runs one CoAP detection whose interceptor fills the ModuleBean
 * from the device's reply and reports it to the listener, while connecting is left to
 * DirectBindImpl.
 */
package com.meltezo.coap;

import android.app.Activity;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

public class CoapScanModuleImpl extends DirectBindImpl {
    public CoapScanModuleImpl() {
        ModuleApiService.registerClass(WifiInterceptor.class);
    }

    public static class WifiInterceptor implements DevGuideInterceptor {

        @Override
        public DevGuideArgsBean getArgs() {
            // Asks for no Wi-Fi input view and sets module id 293; init does nothing and
            // onInterceptor always answers false.
            DevGuideArgsBean guideArgsBean = new DevGuideArgsBean();
            guideArgsBean.setNeedWiFiInputView(false);
            guideArgsBean.setModuleId(293);
            return guideArgsBean;
        }

        @Override
        public void init(DevArgsBean devArgsBean) {

        }

        @Override
        public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor listener) {
            return false;
        }

    }

    @Override
    public int onModuleConfig(Activity activity, Object o, ModuleConfigListener listener) {
        ModuleBean bean = null;

        if (o instanceof ModuleBean) {
            bean = (ModuleBean) o;
        }
        final ModuleBean finalBean = bean;
        // Timeout is 60000 instead of the 10000 default, the observer is null and the lambda is
        // the interceptor. This instance is never attached to a Lifecycle, so its network receiver
        // never registers and only the detect below searches.
        CoapSdk coapSdk = new CoapSdk(activity, 1000 * 60, null, event -> {
            if (event.getType() == CoapGenericImpl.EventType.CheckDeviceState.getValue()) {
                // Bind state is copied only when the bean's data is a DevProductBean, and the
                // whole reply is kept as the bean's args.
                CoapGenericImpl.CoapRspBean coapRspBean = event.getExtras().getParcelable("key.coap.resp");
                finalBean.setDevMacAddr(coapRspBean.getMac());
                finalBean.setProductId(finalBean.getProductId());
                if (finalBean.getData() instanceof DevProductBean) {
                    ((DevProductBean) finalBean.getData()).setBind((coapRspBean.isBind()));
                }
                finalBean.setArgs(coapRspBean);
                listener.onDeviceFound(finalBean);
                // Answers true only for CheckDeviceState; every other event gets false.
                return true;
            }
            return false;
        });
        // detect skips the search without a login and moves it to a new thread when called on the
        // main thread, so this method returns 0 before any device is found.
        coapSdk.detect();
        return 0;
    }

    @Override
    public int onModuleConnect(Object o, ModuleRegisterListener onModuleRegisterListener) {
        return super.onModuleConnect(o, onModuleRegisterListener);
    }

}
