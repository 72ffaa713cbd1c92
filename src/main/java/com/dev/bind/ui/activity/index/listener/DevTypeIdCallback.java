/*
 * Callback that receives the device type bean chosen by the user.
 */
package com.dev.bind.ui.activity.index.listener;

import com.calsalio.bind.bean.device.DevTypeIdBean;

/**
 * 设备选择回调
 */

public interface DevTypeIdCallback {
    void onSelected(DevTypeIdBean devTypeIdBean);
}
