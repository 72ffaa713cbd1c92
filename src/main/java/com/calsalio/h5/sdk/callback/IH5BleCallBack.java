/*
 * Both outcomes carry only text; which method runs marks success or failure.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 蓝牙数据请求（实时数据、时间、物模型读写）的结果，数据为 JSON 文字
 */
public interface IH5BleCallBack {

    void onSucess(String s);

    void onFailed(String s);
}
