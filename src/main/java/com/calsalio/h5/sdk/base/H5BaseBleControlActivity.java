/*
 * Base screen for H5 control of BLE devices. It registers itself with the bridge as the source of
 * BLE data and forwards each page request (history, live data, device time, clearing history)
 * unchanged to an abstract *Com method a subclass implements. The subclass's BLE manager is set up
 * after the common screen is built and released after the common teardown.
 */
package com.calsalio.h5.sdk.base;

import android.os.Bundle;

import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;

/**
 * 蓝牙设备 H5 控制界面的基类：页面经 H5NativeBridge 要的蓝牙数据（历史、实时、时间）交给子类的
 * *Com 方法；蓝牙管理在界面建立时由 {@link #initBleManagerCom} 准备、关闭时由
 * {@link #destroyBleManagerCom} 释放；连接阶段以 {@link #sendBleState} 告诉页面。
 */
public abstract class H5BaseBleControlActivity extends H5CommonBaseControlActivity implements IGetBleDataInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent finishes itself when the Intent carries no device, leaving nativeBridge null;
        // returning here skips the bridge call and the BLE setup.
        if (isFinishing()) {
            return;
        }
        nativeBridge.setIGetBleeDataInterface(this);
        initBleManagerCom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when onCreate returned early, so destroyBleManagerCom must cope with a
        // manager that was never set up.
        destroyBleManagerCom();
    }

    /** 准备蓝牙管理 */
    protected abstract void initBleManagerCom();

    /** 释放蓝牙管理 */
    protected abstract void destroyBleManagerCom();

    protected abstract void clearBleHistroyDateCom();

    protected abstract void getBLEHistoryDataCom(IH5BleHistroyCallBack callBack);

    protected abstract void getBLERealTimeDataCom(IH5BleCallBack callBack);

    protected abstract void getBLETimeDataCom(IH5BleCallBack callBack);

    protected abstract void setBLETimeDataCom(IH5BleCallBack callBack);

    /**
     * 把连接阶段（ConnectState 的码）告诉页面（webInterface.updateBleState）
     */
    public void sendBleState(int code) {
        // The bridge is null when the screen closed in onCreate for lack of a device, so no state
        // is sent then.
        if (nativeBridge != null) {
            // The code reaches the page as a decimal string; 3 becomes "3".
            nativeBridge.callJsMethod("updateBleState", String.valueOf(code));
        }
    }

    @Override
    public void getBLEHistoryData(IH5BleHistroyCallBack callBack) {
        getBLEHistoryDataCom(callBack);
    }

    @Override
    public void clearBleHistroyDate() {
        clearBleHistroyDateCom();
    }

    @Override
    public void getBLERealTimeData(IH5BleCallBack callBack) {
        getBLERealTimeDataCom(callBack);
    }

    @Override
    public void setBLETimeData(IH5BleCallBack callBack) {
        setBLETimeDataCom(callBack);
    }

    @Override
    public void getBLETimeData(IH5BleCallBack callBack) {
        getBLETimeDataCom(callBack);
    }
}
