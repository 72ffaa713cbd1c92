package com.calsalio.device.sdk.callback;

import com.calsalio.device.sdk.bean.DeviceJsonBean;

/**
 * Whether the device's protocol could be loaded before control starts.
 */
public interface OnProtocolLoadListener {
    void onLoadSucess(DeviceJsonBean deviceBean);

    void onLoadFailed(Throwable throwable);
}
