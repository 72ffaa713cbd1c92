/*
 * Launch entry for thing-model Wi-Fi devices; it reuses the Wi-Fi screen unchanged, and the device
 * layer picks the protocol.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5PackParamBean;

/**
 * 5.x（物模型，productFlag 1）Wi-Fi 设备的 H5 控制界面：控制与数据走物模型接口，由设备层按 productFlag 选择
 */
public class H5ComWifiControlActivityV5X extends H5ComWifiControlActivity {

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComWifiControlActivityV5X.class, bean);
    }
}
