/*
 * Callback that receives the device product bean chosen by the user.
 */
package com.dev.bind.ui.activity.index.listener;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 设备选择回调
 */

public interface DevProductCallback {
    void onSelected(DevProductBean devProductBean);
}
