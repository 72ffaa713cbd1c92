/*
 * Launch entry for gateway devices; control and data handling are all inherited from the Wi-Fi
 * control screen.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5PackParamBean;

/**
 * 网关设备的 H5 控制界面：网关本身经云端控制，页面里管理它的子设备
 */
public class H5ComGatewayActivity extends H5ComWifiControlActivity {

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComGatewayActivity.class, bean);
    }
}
