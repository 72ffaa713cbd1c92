package cn.jalvovio.core.lib.bluetooth.device.kangtaiSPO2H;

import android.content.Context;

/**
 * Stand-in for the KangTai SpO2 library's chat service (source absent); the same SPP link as the blood-pressure one.
 */
public class BluetoothChatService extends cn.jalvovio.core.lib.bluetooth.device.kangtaiBP.BluetoothChatService {
    public BluetoothChatService(Context context, CallBack callBack) {
        super(context, callBack);
    }
}
