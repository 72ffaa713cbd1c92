/*
 * Switches the Bluetooth screen to the thing-model protocol (isLegacyDevice false) and adds the
 * V5x page interface. Reads ignore paramJson and return the cached device JSON, and writes send
 * paramJson as a control command.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IGetBleDataInterfaceV5x;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

/**
 * 5.x（物模型）蓝牙设备的 H5 控制界面：页面按参数读数据（设备最近上报的物模型数据）、写数据（下发给设备）
 */
public class H5ComBle3AControlActivityV5X extends H5ComBle3AControlActivity implements IGetBleDataInterfaceV5x {

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComBle3AControlActivityV5X.class, bean);
    }

    @Override
    protected boolean isLegacyDevice() {
        return false;
    }

    @Override
    public void getBleData(String paramJson, IH5BleCallBack callBack) {
        getBLERealTimeDataCom(callBack);
    }

    @Override
    public void setBleData(String paramJson, final IH5BleCallBack callBack) {
        send(paramJson, new IMethodCallBack() {
            @Override
            public void onSucess(int code, Object msg) {
                // Adapts send's two-argument result to the one-argument page callback; msg is
                // passed through String.valueOf, so a null msg becomes "null" and the code is
                // dropped.
                callBack.onSucess(String.valueOf(msg));
            }

            @Override
            public void onFailed(int code, Object msg) {
                callBack.onFailed(String.valueOf(msg));
            }
        });
    }
}
