package com.dortano.Impl;

/** Each meter found by SN_MainHandler.searchBlueToothDevice; the object is a BlueToothInfo. */
public interface SC_BlueToothSearchCallBack {
    void onBlueToothSeaching(Object blueToothInfo);
}
