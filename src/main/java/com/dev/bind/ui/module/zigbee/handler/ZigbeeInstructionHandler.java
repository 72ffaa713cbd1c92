package com.dev.bind.ui.module.zigbee.handler;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.util.Logc;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the place of the Wi-Fi input step for Zigbee sub-devices (module 190): start() reads the account's
 * devices, intercept() hands the bind its arguments, the gateway (the first online device that is not itself a
 * Zigbee sub-device) and the sub-devices bound so far. Until the list has arrived, intercept waits for it.
 */
public class ZigbeeInstructionHandler {
    public static final int ZIGBEE_MODULE_ID = 190;

    private final Context context;
    private List<DeviceBean> devices;
    private ArgsInterceptor pending;

    public ZigbeeInstructionHandler(Context context) {
        this.context = context;
    }

    public void start() {
        BindHttpApi.getInstance().getDeviceList().subscribe(result -> onDevices(result), error -> {
            Logc.e("zigbee gateway list failed: " + error.getMessage());
            onDevices(null);
        });
    }

    private synchronized void onDevices(ApiResult<List<DeviceBean>> result) {
        devices = result != null && result.isOk() && result.getData() != null ? result.getData() : new ArrayList<>();
        if (pending != null) {
            ArgsInterceptor waiting = pending;
            pending = null;
            intercept(waiting);
        }
    }

    public synchronized void intercept(ArgsInterceptor argsInterceptor) {
        if (argsInterceptor == null) {
            return;
        }
        if (devices == null) {
            pending = argsInterceptor;
            return;
        }
        DeviceBean gateway = null;
        List<DeviceBean> subDevs = new ArrayList<>();
        for (DeviceBean dev : devices) {
            if (dev.getModuleId() == ZIGBEE_MODULE_ID) {
                subDevs.add(dev);
            } else if (gateway == null && dev.getOnlineStatus() == 1) {
                gateway = dev;
            }
        }
        argsInterceptor.intercept(gateway == null ? null : new ZigbeeSubBean(gateway, subDevs));
    }
}
