package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in for the ZhiZiKeJi (Kapaqi) thermometer adapter (BleManager key KAPAQI_THERMOMETER_BT), whose source is absent; see UndocumentedDeviceInfo.
 */
public class ZhiZiKeJiThermometerSdkInfo extends UndocumentedDeviceInfo {

    public ZhiZiKeJiThermometerSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth, "KAPAQI_THERMOMETER_BT");
    }

    public ZhiZiKeJiThermometerSdkInfo(Context context) {
        this(context, null);
    }
}
