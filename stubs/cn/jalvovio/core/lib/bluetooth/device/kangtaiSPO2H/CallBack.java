package cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.ICallBack;

/**
 * Stand-in for the KangTai SpO2 library's receive callback (source absent); as the blood-pressure one.
 */
public class CallBack extends cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.CallBack {
    public CallBack(MtBuf mtBuf, ICallBack iCallBack) {
        super(mtBuf, iCallBack);
    }
}
