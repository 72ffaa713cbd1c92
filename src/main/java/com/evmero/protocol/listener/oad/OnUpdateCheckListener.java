package com.evmero.protocol.listener.oad;

/**
 * Adds to onFindOadDevice an int failure call, float download progress, success text, and
 * onNetVersionInfo with an int and two texts.
 */
public interface OnUpdateCheckListener extends OnFindOadDeviceListener {
    void onCheckFail(int value);
    void onDownloadProgress(float progress);
    void onCheckSuccess(String text);
    void onNetVersionInfo(int value, String text, String text2);
}
