/*
 * Callback for a tap on a product entry, receiving its DevProductBean.
 */
package com.dev.bind.ui.activity.index.callback;

import com.calsalio.bind.bean.device.DevProductBean;

public interface OnProductItemClick {
    // 产品菜单点击事件
    void onProductItemClick(DevProductBean item);
}
