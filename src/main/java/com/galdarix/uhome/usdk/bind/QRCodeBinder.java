package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Bind by QR code: the code names the device (its id, or a "devId=" / "mac=" parameter of a
 * link); the bind waits until the core reports that device on the network.
 */
class QRCodeBinder extends Binder {
    private final QRCodeBindInfo info;
    private String deviceId;

    QRCodeBinder(QRCodeBindInfo info) {
        this.info = info;
    }

    /** The device id a QR code names; null when it names none. */
    static String deviceIdOf(String qrCode) {
        if (qrCode == null || qrCode.trim().isEmpty()) {
            return null;
        }
        String code = qrCode.trim();
        for (String key : new String[]{"devId=", "mac="}) {
            int at = code.indexOf(key);
            if (at >= 0) {
                String value = code.substring(at + key.length());
                int end = value.indexOf('&');
                value = end >= 0 ? value.substring(0, end) : value;
                return value.isEmpty() ? null : value;
            }
        }
        return code.contains("://") ? null : code;
    }

    @Override
    protected uSDKError check() {
        deviceId = info == null ? null : deviceIdOf(info.getQrCode());
        return deviceId == null ? ErrorConst.ERR_USDK_INVALID_PARAM.toError() : null;
    }

    @Override
    protected void send() {
        progress(BindProgress.CONNECT_DEVICE, deviceId, null);
        waitForDevice();
    }

    @Override
    protected int timeoutSeconds() {
        return info.getTimeout();
    }

    @Override
    protected boolean isTarget(DeviceUpdateNotify notify) {
        return sameMac(deviceId, notify.getDevId()) || deviceId.equals(notify.getUplusId());
    }
}
