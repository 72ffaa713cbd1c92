package com.calsalio.h5.sdk.callback;

/**
 * h5GetDataFromNative / h5SendDataToNative 的结果，data 为交给 H5 的 JSON 文字
 */
public interface IH5CallBack {

    void onSucess(String data);

    void onFailed(String data);
}
