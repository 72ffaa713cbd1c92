/*
 * Base for factories typed on ModuleBean that forwards each lifecycle callback to an abstract
 * onModule hook. getModuleId comes from getClinkModuleId, and the interval is fixed at 0.
 * onModuleConfig fetches the QR scan and permission services from ModuleApiService and takes the
 * socket and HTTP API from a NetWorkApi moduleApi. For a non-null ModuleBean it then runs
 * startConfig, which calls onModuleStartConfig. onModuleConnect stores the bean and calls
 * onModuleStartRegiter. Stopping goes onStopConfig to stopConfig to onModuleStopConfig, and
 * destroying goes onDestroy to release to onModuleDestroy, with no socket closing of its own.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

public abstract class ClinkModuleFactory extends BaseModuleFactory<ModuleBean> {
    protected Activity activity;

    protected ModuleConfigListener onModuleConfigListener;
    protected ModuleRegisterListener onModuleRegisterListener;
    protected DeviceBindApi httpApi;
    protected SocketUdpApi2 socketUdpApi;
    protected ModuleBean moduleBean;
    //扫描二维码 QrScanApi
    protected QrScanApi2 qrScanApi;
    //权限申请部分
    protected PermissionApi2 permissionApi;


    @Override
    public int getModuleId() {
        return getClinkModuleId();
    }


    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int onModuleConfig(Activity activity, Object dataBean, final ModuleConfigListener onModuleConfigListener) {
        // Both services are looked up again on every config call, so the fields follow whatever
        // ModuleApiService currently returns.
        qrScanApi = ModuleApiService.getInstance(QrScanApi2.class);
        permissionApi = ModuleApiService.getInstance(PermissionApi2.class);
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        // Without a NetWorkApi, socketUdpApi and httpApi stay as they were, which is null on the
        // first call.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            socketUdpApi = ((NetWorkApi) moduleApi).getSocketUdp();
            httpApi = (DeviceBindApi) ((NetWorkApi) moduleApi).getHttpApi();
            if (httpApi == null) {
                Logc.error("httpApi is null");
            }
        }
        // Null and any non-ModuleBean both return 1 here, while onModuleConnect tells them apart
        // as 1 and 2.
        if (dataBean != null&&dataBean instanceof ModuleBean) {

                this.moduleBean = (ModuleBean) dataBean;
                return startConfig(activity, this.moduleBean);

        } else {
            return 1;
        }
    }


    @Override
    public void release() {
        onModuleDestroy();
    }

    /**
     * 启动配置
     */
    protected abstract int onModuleStartConfig(Activity activity, ModuleBean data);

    @Override
    public void stopConfig() {
        onModuleStopConfig();
    }


    @Override
    public int onModuleConnect(Object data, ModuleRegisterListener onModuleRegisterListener) {
        // The listener is stored before the checks, so it replaces the previous one even when the
        // call returns 1 or 2.
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (data != null) {
            if (data instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) data;
                return onModuleStartRegiter(this.moduleBean);
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }
    protected abstract int onModuleStartRegiter(ModuleBean moduleBean);
    @Override
    public void onStopConfig() {
        stopConfig();
    }

    @Override
    public int startConfig(Activity activity, ModuleBean data) {
        return onModuleStartConfig(activity, data);
    }


    @Override
    public void onDestroy() {
        release();
    }


    protected abstract int getClinkModuleId();

    protected  abstract void onModuleDestroy();
    protected  abstract void onModuleStopConfig();

}
