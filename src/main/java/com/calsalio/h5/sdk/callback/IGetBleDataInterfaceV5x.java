/*
 * Adds parameterised read and write on top of the base requests, both answering through the text
 * callback.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 5.x 协议（物模型）蓝牙设备：按参数读写数据
 */
public interface IGetBleDataInterfaceV5x extends IGetBleDataInterface {

    void getBleData(String paramJson, IH5BleCallBack callBack);

    void setBleData(String paramJson, IH5BleCallBack callBack);
}
