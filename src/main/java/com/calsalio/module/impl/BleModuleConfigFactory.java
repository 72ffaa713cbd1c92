/*
 * Base for Bluetooth-style module factories that turns the generic config, connect, stop and
 * destroy callbacks into calls on subclass hooks. onModuleConfig keeps the activity and listener.
 * When moduleApi is a NetWorkApi, it also pulls the UDP socket, stream writer and HTTP bind API
 * from it, and then hands any non-null data to startConfig. onModuleConnect stores a ModuleBean
 * and passes it to connect. A null input returns 1, and connect input that is not a ModuleBean
 * returns 2. onDestroy queues the socket close on the main thread and then calls release.
 */
package com.calsalio.module.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

public abstract class BleModuleConfigFactory extends BaseModuleFactory {
    protected Activity activity;

    protected ModuleConfigListener onModuleConfigListener;
    protected ModuleRegisterListener onModuleRegisterListener;
    protected StreamWriter udpSDK;
    protected DeviceBindApi httpApi;
    protected ModuleBean moduleBean;
    protected SocketUdpApi2 socketUdpApi;

    public abstract void onBlePermissionResult(int requestCode, String deviceId);


    @Override
    public int onModuleConfig(Activity activity, Object dataBean,final ModuleConfigListener onModuleConfigListener) {
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        // The network handles are refreshed only when moduleApi is a NetWorkApi; otherwise the
        // fields keep their earlier values, which are null on a first call.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            socketUdpApi = ((NetWorkApi) moduleApi).getSocketUdp();
            udpSDK = ((NetWorkApi) moduleApi).getUdpSdk();
            // The cast throws ClassCastException if getHttpApi returns another type; a null result
            // is only logged and configuration still goes ahead.
            httpApi = (DeviceBindApi) ((NetWorkApi) moduleApi).getHttpApi();
            if (httpApi == null) {
                Logc.error("httpApi is null");
            }
        }

        // Data that is not a ModuleBean still reaches startConfig; only the stored moduleBean
        // update is skipped.
        if(dataBean != null){
            if(dataBean instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) dataBean;
            }
            return startConfig(activity,dataBean);
        }else{
            return 1;
        }
    }

    @Override
    public int onModuleConnect(Object deviceInfo, ModuleRegisterListener onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if(deviceInfo != null) {
            if (deviceInfo instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) deviceInfo;
                return connect((ModuleBean) deviceInfo);
            } else {
                return 2;
            }
        }else{
            return 1;
        }
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    protected abstract int connect(ModuleBean moduleBean);

    @Override
    public void onDestroy() {
        // The close runs later on the main looper, so release on the next line runs before the
        // socket is closed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(socketUdpApi != null){
                    socketUdpApi.close();
                }
            }
        });
        release();
    }
}
