/*
 * Callback for a tap on a device type menu entry, receiving its DevTypeIdBean.
 */
package com.dev.bind.ui.activity.index.callback;

import com.calsalio.bind.bean.device.DevTypeIdBean;

public interface OnMenuItemClick {
    // 设备菜单点击事件
    void onMenuItemClick(DevTypeIdBean item);
}
