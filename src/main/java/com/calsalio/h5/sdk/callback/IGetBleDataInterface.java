/*
 * Four requests answer through callbacks, history as raw bytes with progress and the rest as text,
 * while clearBleHistroyDate returns nothing.
 */
package com.calsalio.h5.sdk.callback;

/**
 * H5 页面向蓝牙设备要数据：由蓝牙控制界面实现，H5NativeBridge 转调
 */
public interface IGetBleDataInterface {

    void getBLEHistoryData(IH5BleHistroyCallBack callBack);

    void clearBleHistroyDate();

    void getBLERealTimeData(IH5BleCallBack callBack);

    void setBLETimeData(IH5BleCallBack callBack);

    void getBLETimeData(IH5BleCallBack callBack);
}
