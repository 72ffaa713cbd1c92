/*
 * Receives fetchDeviceTypeList's result: the list of device types, or an error code and message.
 */
package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import cn.jalvovio.lib.model.DeviceTypeBean;

/**
 * The catalogue of device types.
 */
public interface MiaoDeviceTypeListener {
    void onDeviceTyapeResponse(ArrayList<DeviceTypeBean> deviceTypes);

    void onError(int code, String msg);
}
