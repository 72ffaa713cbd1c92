/*
 * Success carries raw bytes rather than text, and progress is a plain int.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 蓝牙历史数据的读取：进度（0-100）、读到的数据和失败原因
 */
public interface IH5BleHistroyCallBack {

    void onSucess(byte[] bytes);

    void onFailed(String s);

    void onProgess(int progress);
}
