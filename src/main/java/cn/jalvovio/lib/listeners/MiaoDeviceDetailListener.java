package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceDetailBean;

/**
 * The details of one catalogue device.
 */
public interface MiaoDeviceDetailListener {
    void onDeviceDelResponse(DeviceDetailBean deviceDetail);

    void onError(int code, String msg);
}
