/*
 * Sends the Wi-Fi settings to the device through a ConfigNative soft-AP session, then waits for
 * the device on the network; send opens the session, and release closes it when the bind ends.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.service.ConfigNative;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Bind by soft-AP: with the phone on the device's hotspot, the router's SSID and password go to
 * the device through the core; once sent, the phone may go back to the router
 * (onSoftApReady) and the bind waits for the device (by its MAC) on the network.
 */
class SoftApBinder extends Binder {
    private final SoftApBindInfo info;
    private ConfigNative configNative;

    SoftApBinder(SoftApBindInfo info) {
        this.info = info;
    }

    @Override
    protected uSDKError check() {
        if (info == null || info.getSsid() == null || info.getSsid().isEmpty()) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }
        if (!validPassword(info.getPassword())) {
            return ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
        }
        return null;
    }

    @Override
    protected void send() throws BindException {
        progress(BindProgress.CONNECT_DEVICE, info.getMac(), null);
        ConfigProtocol.registerSoftapProtocols();
        SoftapConfigReq req = new SoftapConfigReq();
        req.setSsid(info.getSsid());
        req.setPassword(info.getPassword());
        req.setToken(info.getToken());
        // The gateway domain and port are set only when an IP is given; the port is never sent
        // alone.
        if (info.getIp() != null) {
            req.setMainGatewayDomain(info.getIp());
            req.setMainGatewayPort(info.getPort());
        }
        configNative = new ConfigNative();
        try {
            configNative.initSoftAp();
            // The stage is reported between opening the session and sending, so SEND_CONFIG_INFO
            // means the session opened.
            progress(BindProgress.SEND_CONFIG_INFO, info.getMac(), null);
            configNative.softApConfig(req.serialize());
        } catch (ConfigException e) {
            uSDKError error = ErrorConst.ERR_USDK_SOFTAP_CONFIG_FAIL.toError();
            error.setFailureReason(e.getMessage());
            throw new BindException(error);
        }
        // The online listener is added before onSoftApReady, so a device that appears as soon as
        // the phone goes back to the router is not missed.
        waitForDevice();
        softApReady();
    }

    @Override
    protected int timeoutSeconds() {
        return info.getTimeout();
    }

    @Override
    protected boolean isTarget(DeviceUpdateNotify notify) {
        // With no MAC, any device whose configurable value is not 1 is taken; with a MAC, only a
        // device with the matching Wi-Fi MAC.
        return info.getMac() == null ? notify.getConfigurable() != 1 : sameMac(info.getMac(), notify.getWifiMac());
    }

    @Override
    protected void release() {
        if (configNative != null) {
            configNative.uninitSoftAp();
            configNative = null;
        }
    }
}
