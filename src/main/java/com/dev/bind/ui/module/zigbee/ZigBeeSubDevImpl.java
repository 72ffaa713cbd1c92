package com.dev.bind.ui.module.zigbee;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.impl.ClinkModuleFactory;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.dev.bind.ui.module.zigbee.http.HeTZigbeeSubRegister;
import com.dev.bind.ui.module.zigbee.interceptor.InstrctionInterceptorImpl;

import java.util.List;

/**
 * Bind module 190: a Zigbee sub-device joins through a gateway the account has. There is nothing to configure
 * on the phone's side, so the config step reports the device at once; the register step has the gateway permit
 * the join and polls the account's devices until the new sub-device shows (HeTZigbeeSubRegister).
 */
public class ZigBeeSubDevImpl extends ClinkModuleFactory {
    private HeTZigbeeSubRegister register;

    public ZigBeeSubDevImpl() {
        ModuleApiService.registerClass(InstrctionInterceptorImpl.class);
    }

    @Override
    protected int getClinkModuleId() {
        return 190;
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean data) {
        // listed by the gateway it joins through (the scan list keeps only found devices with an address)
        if (data.getArgs() instanceof ZigbeeSubBean) data.setIdentify(((ZigbeeSubBean) data.getArgs()).getDevice().getMacAddress());
        if (onModuleConfigListener != null) {
            onModuleConfigListener.onDeviceFound(data);
        }
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        cancel();
        ModuleRegisterListener listener = onModuleRegisterListener;
        register = new HeTZigbeeSubRegister(new ModuleRegisterListener() {
            @Override
            public void onSuccess(Object devices) {
                listener.onSuccess(joined((List<DeviceBean>) devices));
            }

            @Override
            public void onFailed(int code, Throwable error) {
                listener.onFailed(code, error);
            }

            @Override
            public void onProgress(int code, String msg) {
                listener.onProgress(code, msg);
            }
        }, new GatewayHttpApi());
        register.onRegister(moduleBean);
        return 0;
    }

    /** The register answers the account's devices once one joined: the bound device is the latest Zigbee one. */
    private static DeviceBean joined(List<DeviceBean> devices) {
        DeviceBean latest = null;
        for (DeviceBean d : devices) {
            if (d.getModuleId() == 190 && (latest == null || d.getBindTime().compareTo(latest.getBindTime()) > 0)) latest = d;
        }
        return latest;
    }

    @Override
    protected void onModuleDestroy() {
        cancel();
    }

    @Override
    protected void onModuleStopConfig() {
        cancel();
    }

    private void cancel() {
        if (register != null) {
            register.cancel();
            register = null;
        }
    }

    /**
     * The cloud calls of the register: the account's devices (requestAll), and a command JSON to the gateway,
     * sent as the device's reported data (requestUrlWithParam, called as (gateway deviceId, json)).
     */
    static class GatewayHttpApi extends SampleHeTHttpApi {
        @Override
        public void requestUrlWithParam(String deviceId, String json, IHttpCallback callback) {
            BindHttpApi.getInstance().reportDeviceData(deviceId, json).subscribe(result -> {
                if (result != null && result.isOk()) {
                    callback.onResponse(json);
                } else {
                    callback.onFailed(result == null ? -1 : result.getCode(),
                            new Exception(result == null ? "no answer" : result.getMsg()));
                }
                callback.onComplete();
            }, error -> {
                callback.onFailed(-1, error);
                callback.onComplete();
            });
        }
    }
}
