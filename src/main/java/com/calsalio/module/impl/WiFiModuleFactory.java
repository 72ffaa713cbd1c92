/*
 * Base for WiFi factories that also serves as the UDP socket's CommandCodec. onModuleConfig
 * records the activity and listener and takes the socket and HTTP API from a NetWorkApi moduleApi.
 * It then stores a ModuleBean and calls startConfig for any non-null data. onModuleConnect stores
 * the bean and delegates to connectModule. decode lets the subclass updateFromBean decide whether
 * a received bean belongs to this pairing. On true, it copies IP, port, MAC and protocol head and
 * version into the stored bean. Null input returns 1, and non-ModuleBean connect input returns 2.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.CommandCodec;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

public abstract class WiFiModuleFactory extends BaseModuleFactory implements CommandCodec {
    protected Activity activity;
    protected DeviceBindApi httpApi;
    protected SocketUdpApi2 socketUdpApi;
    protected ModuleBean moduleBean;

    protected ModuleConfigListener onModuleConfigListener;
    protected ModuleRegisterListener onModuleRegisterListener;

    @Override
    public int getInterval() {
        return 0;
    }

    protected abstract int connectModule(Object deviceInfo);

    @Override
    public void decode(Object newBean) {
        // updateFromBean may copy these fields itself, as the smart-link subclass does; the copy
        // below writes the same values again.
        boolean hasUpdate = updateFromBean(newBean);
        if (hasUpdate) {
            if (newBean instanceof ModuleBean) {
                ModuleBean moduleBean = (ModuleBean) newBean;
                //更新设备IP和端口号
                if (this.moduleBean != null) {
                    //更新设备IP和端口号
                    this.moduleBean.setIp(moduleBean.getIp());
                    this.moduleBean.setPort(moduleBean.getPort());
                    this.moduleBean.setDevMacAddr(moduleBean.getDevMacAddr());
                    this.moduleBean.setProtocolHead(moduleBean.getProtocolHead());
                    this.moduleBean.setProtocolVersion(moduleBean.getProtocolVersion());
                }
            }
        }
    }

    protected abstract boolean updateFromBean(Object newBean);
    @Override
    public int onModuleConfig(Activity activity, Object dataBean, ModuleConfigListener moduleConfigListener) {
        // The parameter has a different name from the field, so this assignment sets the field
        // without needing this.
        onModuleConfigListener = moduleConfigListener;
        this.activity = activity;
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            socketUdpApi = ((NetWorkApi) moduleApi).getSocketUdp();
            httpApi = (DeviceBindApi) ((NetWorkApi) moduleApi).getHttpApi();
            if (httpApi == null) {
                Logc.error("httpApi is null");
            }
        }
        if (dataBean != null) {
            if (dataBean instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) dataBean;
            }
            // Data that is not a ModuleBean still goes to startConfig, while moduleBean keeps its
            // earlier value.
            return startConfig(activity, dataBean);
        } else {
            return 1;
        }
    }

    @Override
    public int onModuleConnect(Object deviceInfo, ModuleRegisterListener onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (deviceInfo != null) {
            if (deviceInfo instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) deviceInfo;
            } else {
                // Returning here means connectModule only ever sees a non-null ModuleBean from
                // this path, so its own 1 and 2 branches are not reached through it.
                return 2;
            }
            return connectModule(deviceInfo);
        } else {
            return 1;
        }
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    @Override
    public void onDestroy() {
        release();
    }
}
