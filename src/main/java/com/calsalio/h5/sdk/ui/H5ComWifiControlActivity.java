/*
 * Controls a Wi-Fi device through DeviceMqttControlDelegate. initControlData creates the delegate,
 * routes its config and run protocol strings to the page bridge and sets the page updater before
 * calling init. After that, onResume starts the delegate, onPause stops it, and onDestroy releases
 * and nulls it. Page writes pass through send, which fails with code -1 while the delegate is
 * null.
 */
package com.calsalio.h5.sdk.ui;

import android.content.Context;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

/**
 * Wi-Fi 设备的 H5 控制界面：控制数据经云端下发，设备数据经 MQTT 收到后推给页面
 */
public class H5ComWifiControlActivity extends H5CommonBaseControlActivity {

    /**
     * Null before initControlData and after onDestroy; send and every lifecycle override check it
     * before use.
     */
    protected DeviceMqttControlDelegate deviceControlDelegate;

    public static void start(Context context, H5PackParamBean bean) {
        start(context, H5ComWifiControlActivity.class, bean);
    }

    @Override
    protected void initControlData() {
        deviceControlDelegate = new DeviceMqttControlDelegate();
        deviceControlDelegate.setOnDevProtocolComplete(new IDevProtocolComplete() {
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
                    // Run data takes the same path as the Bluetooth screen's JSON reports, so the
                    // page handles both with updateRunData.
                    h5BridgeManager.updateRunData(devRunProtocol);
                }
            }
        });
        deviceControlDelegate.setOnUpdateInView(newPageUpdater());
        // init is called after both listeners are set, with null as its second argument.
        deviceControlDelegate.init(deviceBean, null);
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
        // start is paired with resume and stop with pause, so the delegate is started again each
        // time the screen returns to the foreground.
        super.onResume();
        if (deviceControlDelegate != null) {
            deviceControlDelegate.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceControlDelegate != null) {
            deviceControlDelegate.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceControlDelegate != null) {
            // Released after super.onDestroy, then nulled so a late send fails with code -1.
            deviceControlDelegate.release();
            deviceControlDelegate = null;
        }
    }
}
