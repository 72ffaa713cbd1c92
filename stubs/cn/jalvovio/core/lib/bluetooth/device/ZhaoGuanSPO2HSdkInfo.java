package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in for the ZhaoGuan oximeter adapter (BleManager key ZHAOGUAN_BO_BT), whose source is absent; see UndocumentedDeviceInfo.
 */
public class ZhaoGuanSPO2HSdkInfo extends UndocumentedDeviceInfo {

    public ZhaoGuanSPO2HSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth, "ZHAOGUAN_BO_BT");
    }

    public ZhaoGuanSPO2HSdkInfo(Context context) {
        this(context, null);
    }
}
