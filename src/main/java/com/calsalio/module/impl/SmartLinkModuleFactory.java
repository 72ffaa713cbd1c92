/*
 * Smart-link WiFi pairing. startConfig registers this object as the codec on the UDP socket and
 * asks the subclass connectWifi to send the router SSID and password. Received beans reach
 * updateFromBean through the inherited decode. updateFromBean accepts only commands that encode
 * maps to 1 from a device of the same type and subtype, copies the address fields into moduleBean
 * and reports onDeviceFound. connectModule then builds a DeviceBindTask and runs start4 on the
 * bean. release closes the socket, stops config and stops that task.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.api.DeviceBindTask;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;

public abstract class SmartLinkModuleFactory extends WiFiModuleFactory {

    private DeviceBindTask smartLinkApi;


    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int encode(short what) {
        // Only the two command values 0x01 and 0x400 map to 1; for example 0x400 gives 1 and 0x02
        // gives 0, and updateFromBean drops any bean that maps to 0.
        return what == 0x01 || what == 0x400 ? 1 : 0;
    }

    @Override
    protected boolean updateFromBean(Object newBean) {
        if (newBean == null) {
            return false;
        }
        if (newBean instanceof ModuleBean) {
            ModuleBean mb = (ModuleBean) newBean;
            if (encode(mb.getCommand()) == 0) {
                return false;
            }
            //判断是否是当前要配置的设备
            if (isSameDevice(mb)) {
                //更新设备IP和端口号
                moduleBean.setIp(mb.getIp());
                // The same fields are copied again by decode into the same stored bean after this
                // returns true, so both writes carry equal values.
                moduleBean.setPort(mb.getPort());
                moduleBean.setDevMacAddr(mb.getDevMacAddr());
                moduleBean.setProtocolHead(mb.getProtocolHead());
                moduleBean.setProtocolVersion(mb.getProtocolVersion());
                if (null != onModuleConfigListener) {
                    // The listener receives the stored, updated bean, not the received one.
                    onModuleConfigListener.onDeviceFound(moduleBean);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isSameDevice(ModuleBean mb) {
        if (moduleBean == null) {
            return false;
        }
        if (mb == null) {
            return false;
        }
        // Matching uses only type and subtype, so any device of the same type and subtype that
        // replies is accepted; IP and MAC are not compared.
        boolean isSameType = mb.getDevType() == moduleBean.getDevType() &&
                mb.getDevSubType() == moduleBean.getDevSubType();
        mb.getCommand();
        return isSameType;
    }

    @Override
    public void release() {
        if(socketUdpApi != null){
            socketUdpApi.close();
        }
        // The socket is closed first, then stopConfig runs, then the bind task stops; smartLinkApi
        // is null if connectModule never ran.
        stopConfig();
        if (smartLinkApi != null) {
            smartLinkApi.stop();
        }
    }

    @Override
    public int startConfig(Activity activity, Object data) {
        if (data != null) {
            //set codec
            if (socketUdpApi != null) {
                // The codec is registered before connectWifi starts; if the socket is null, only
                // an error is logged and pairing continues.
                socketUdpApi.register(this);
            } else {
                Logc.error("socketUdpApi is null");
            }

            if (data instanceof ModuleBean) {
                ModuleBean groupData = (ModuleBean) data;
                // A null router WiFi bean throws inside the try block and is reported as
                // onFailed(-1, message).
                WiFiBean wifiBean = groupData.getRouterWiFi();
                try {
                    connectWifi(activity, wifiBean.getSsid(), wifiBean.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(null != onModuleConfigListener){
                        onModuleConfigListener.onFailed(-1,e.getMessage());
                    }
                }
            } else {
                return 2;
            }
            // 0 is returned even when connectWifi threw; that failure reaches the caller only
            // through the listener.
            return 0;
        } else {
            return 1;
        }
    }

    public abstract void connectWifi(Activity activity, String ssid, String passwd) throws Exception;

    @Override
    protected int connectModule(Object deviceInfo) {
        if (deviceInfo != null) {
            if (deviceInfo instanceof ModuleBean) {
                ModuleBean moduleBean = (ModuleBean) deviceInfo;
                // Each call replaces the field with a new task, so release stops only the latest
                // one.
                smartLinkApi = new DeviceBindTask(onModuleRegisterListener, httpApi, socketUdpApi);
                return smartLinkApi.start4(moduleBean);
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }
}
