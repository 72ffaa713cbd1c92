/*
 * Launch entry for Bluetooth-plus-Wi-Fi thing-model devices; all Bluetooth control and page
 * bridging comes from the 5.x parent screen.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5PackParamBean;

/**
 * 蓝牙加 Wi-Fi 的物模型设备（productFlag 1、蓝牙模组）的 H5 控制界面：近场经蓝牙控制
 */
public class BleWifiControlActivity extends H5ComBle3AControlActivityV5X {

    public static void start(Context context, H5PackParamBean bean) {
        start(context, BleWifiControlActivity.class, bean);
    }
}
