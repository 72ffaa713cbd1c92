package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceListBean;

/**
 * One page of devices of the catalogue.
 */
public interface MiaoDeviceListListener {
    void onDeviceLisResponse(DeviceListBean deviceList);

    void onError(int code, String msg);
}
