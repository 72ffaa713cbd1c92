/*
 * Callback that receives a chosen device product bean together with the view involved.
 */
package com.dev.bind.ui.activity.index.listener;

import android.view.View;

import com.calsalio.bind.bean.device.DevProductBean;

/**
 * 设备选择回调
 */
public interface DevProductViewCallback {
    void onSelected(View view, DevProductBean<?> setImeiBean);
}
