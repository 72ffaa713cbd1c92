/*
 * Sends the Wi-Fi settings as a BLE config request and follows it two ways: progress notifications
 * matched by the request's sn, and the request's response, where a nonzero error ends the bind;
 * release removes the progress listener when the bind ends.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.ble.user.handler.BleConfigProgressHandler;
import com.galdarix.uhome.ble.user.json.BleProtocol;
import com.galdarix.uhome.ble.user.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.ble.user.json.req.BleConfigReq;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.RespCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.protocol.RequestSender;

/**
 * Bind over BLE: the router's SSID and password go to the scanned device over its BLE link (a
 * request to the core, which reports the progress); the bind then waits for the device on the
 * network by its Wi-Fi MAC.
 */
class BleBinder extends Binder {
    private final BLEBindInfo info;
    private BleConfigProgressHandler.ProgressListener progressListener;

    BleBinder(BLEBindInfo info) {
        this.info = info;
    }

    @Override
    protected uSDKError check() {
        // The BLE MAC is required because it addresses the request and later identifies the
        // device.
        if (info == null || info.getDevice() == null || info.getDevice().getBleMac() == null
                || info.getName() == null || info.getName().isEmpty()) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }
        if (!validPassword(info.getPassword())) {
            return ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
        }
        return null;
    }

    @Override
    protected void send() {
        final String bleMac = info.getDevice().getBleMac();
        progress(BindProgress.CONNECT_DEVICE, bleMac, null);
        BleProtocol.registerConfigProtocols();
        final BleConfigReq req = new BleConfigReq();
        req.setBleDevId(bleMac);
        req.setSsid(info.getName());
        req.setPassword(info.getPassword());
        if (info.getMac() != null && !info.getMac().isEmpty()) {
            req.setBssid(info.getMac());
        }
        progressListener = new BleConfigProgressHandler.ProgressListener() {
            @Override
            public void onBleConfigProgress(BleConfigProcessNotify notify) {
                // Notifications for other requests reach this listener too and are skipped by
                // their sn.
                if (notify.getSn() != req.getSn()) {
                    return;
                }
                // Any nonzero code fails the bind and carries the code in the failure reason, e.g.
                // code 5 gives "BLE configuration error 5"; zero only reports the stage.
                if (notify.getError() != 0) {
                    uSDKError error = ErrorConst.ERR_USDK_SOFTAP_CONFIG_FAIL.toError();
                    error.setFailureReason("BLE configuration error " + notify.getError());
                    fail(error);
                } else {
                    progress(BindProgress.SEND_CONFIG_INFO, bleMac, null);
                }
            }
        };
        // Both listeners are in place before the request is sent, so nothing that arrives right
        // after it is missed.
        BleConfigProgressHandler.addListener(progressListener);
        waitForDevice();
        // The request may take as long as the whole bind, e.g. 90 s gives 90000 ms.
        RequestSender.getInstance().send(req, timeoutSeconds() * 1000L, new RespCallback() {
            @Override
            public void onResp(BasicResp resp) {
                // A zero errNo does nothing: the bind goes on until the device shows up or the
                // timeout fires; an errNo unknown to ErrorConst becomes ERR_INTERNAL.
                if (resp.getErrNo() != 0) {
                    ErrorConst error = ErrorConst.fromId(resp.getErrNo());
                    fail((error == null ? ErrorConst.ERR_INTERNAL : error).toError());
                }
            }
        });
    }

    @Override
    protected int timeoutSeconds() {
        return info.getTimeout();
    }

    @Override
    protected boolean isTarget(DeviceUpdateNotify notify) {
        String wifiMac = info.getDevice().getWifiMac();
        // sameMac is false when either side is null, so a device with no known Wi-Fi MAC can still
        // match by its BLE address.
        return sameMac(wifiMac, notify.getWifiMac()) || sameMac(info.getDevice().getBleMac(), notify.getBleAddress());
    }

    @Override
    protected void release() {
        if (progressListener != null) {
            BleConfigProgressHandler.removeListener(progressListener);
        }
    }
}
