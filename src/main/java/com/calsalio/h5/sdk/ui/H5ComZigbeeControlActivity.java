/*
 * Controls a ZigBee device through ZigbeeControlDelegate in the same way as the Wi-Fi screen.
 * initControlData sends config and run protocol strings to the page bridge, sets the page updater
 * and calls the delegate's onCreate with deviceBean last. The activity's resume, pause and destroy
 * go to the delegate's methods of the same name, and destroy also nulls the delegate. send fails
 * with code -1 whenever the delegate is null.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.device.logic.control.ZigbeeControlDelegate;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

/**
 * ZigBee 子设备的 H5 控制界面：控制数据经云端（网关）下发，设备数据经 MQTT 收到后推给页面
 */
public class H5ComZigbeeControlActivity extends H5CommonBaseControlActivity {

    /**
     * Null before initControlData and after onDestroy; send and each lifecycle override check it
     * before use.
     */
    protected ZigbeeControlDelegate deviceControlDelegate;

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComZigbeeControlActivity.class, bean);
    }

    @Override
    protected void initControlData() {
        deviceControlDelegate = new ZigbeeControlDelegate();
        deviceControlDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String devConfigProtocol) {
                // A null protocol string or a missing bridge is skipped, so the page only receives
                // non-null data.
                if (h5BridgeManager != null && devConfigProtocol != null) {
                    h5BridgeManager.updateConfigData(devConfigProtocol);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String devRunProtocol) {
                if (h5BridgeManager != null && devRunProtocol != null) {
                    h5BridgeManager.updateRunData(devRunProtocol);
                }
            }
        });
        deviceControlDelegate.setOnUpdateInView(newPageUpdater());
        // onCreate is called last, so both protocol listeners and the page updater are set before
        // the delegate gets deviceBean.
        deviceControlDelegate.onCreate(deviceBean);
    }

    @Override
    protected void send(String json, IMethodCallBack callBack) {
        if (deviceControlDelegate == null) {
            callBack.onFailed(-1, "device control not started");
            return;
        }
        deviceControlDelegate.send(json, toCtrlCallback(json, callBack));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceControlDelegate != null) {
            // Each resume and pause is forwarded after the activity's own handling, so the
            // delegate follows the screen's foreground state.
            deviceControlDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceControlDelegate != null) {
            deviceControlDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceControlDelegate != null) {
            // Destroyed after super.onDestroy, then nulled so a later send fails with code -1
            // instead of using a destroyed delegate.
            deviceControlDelegate.onDestroy();
            deviceControlDelegate = null;
        }
    }
}
