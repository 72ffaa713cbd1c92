/*
 * Starts the core's SmartLink broadcast through a ConfigNative instance and then waits for a
 * device; the instance is kept only while the broadcast runs, so release stops it once, when the
 * bind ends.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.config.service.ConfigNative;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;

/**
 * Bind by SmartLink: the core broadcasts the router's SSID and password for devices in
 * configuration mode; the bind ends with the first such device (one of the target list when
 * given) that answers or appears on the network, and the broadcast stops.
 */
class SmartLinkBinder extends Binder {
    private final SmartLinkBindInfo info;
    private ConfigNative configNative;

    SmartLinkBinder(SmartLinkBindInfo info) {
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
        progress(BindProgress.CONNECT_DEVICE, null, null);
        configNative = new ConfigNative();
        List<String> targets = info.getTargetList();
        // A null password is sent as an empty one, a missing target list as an empty array, and
        // the flag as 1 or 0.
        int ret = configNative.startSmartConfig(info.getSsid(), info.getPassword() == null ? "" : info.getPassword(),
                null, info.getPhoneMac(), null, targets == null ? new Object[0] : targets.toArray(), 0, 0,
                info.isFlag() ? 1 : 0);
        if (ret != 0) {
            // Cleared before throwing, so release, which runs when the bind fails, does not stop a
            // broadcast that never started.
            configNative = null;
            throw new BindException(ErrorConst.ERR_USDK_SMARTLINK_START_FAIL.toError());
        }
        progress(BindProgress.SEND_CONFIG_INFO, null, null);
        waitForDevice();
    }

    @Override
    protected int timeoutSeconds() {
        return info.getTimeout();
    }

    @Override
    protected boolean isTarget(DeviceUpdateNotify notify) {
        List<String> targets = info.getTargetList();
        // With no targets, any reported device whose configurable value is not 1 ends the bind.
        if (targets == null || targets.isEmpty()) {
            return notify.getConfigurable() != 1;
        }
        for (String target : targets) {
            // A target may be a device id or a Wi-Fi MAC; separators and case are ignored, so
            // "AA:BB:CC:00:11:22" matches "aabbcc001122".
            if (sameMac(target, notify.getDevId()) || sameMac(target, notify.getWifiMac())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void release() {
        if (configNative != null) {
            configNative.stopSmartConfig();
            // Cleared so that a second release does nothing.
            configNative = null;
        }
    }
}
