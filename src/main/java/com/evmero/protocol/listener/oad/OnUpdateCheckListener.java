package com.evmero.protocol.listener.oad;

public interface OnUpdateCheckListener extends OnFindOadDeviceListener {
    void onCheckFail(int arg0);
    void onDownloadProgress(float arg0);
    void onCheckSuccess(String arg0);
    void onNetVersionInfo(int arg0, String arg1, String arg2);
}
