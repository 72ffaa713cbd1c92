package com.dortano.Impl;

/** Result of SN_MainHandler.connectBlueTooth: 0x10 connected, 0x20 failed. */
public interface SC_BlueToothCallBack {
    void onConnectFeedBack(int result);
}
