package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in for the Filo 2 band adapter (BleManager key FILO2_BT), whose source is absent; see UndocumentedDeviceInfo.
 */
public class Filo2SportInfo extends UndocumentedDeviceInfo {

    public Filo2SportInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth, "FILO2_BT");
    }

    public Filo2SportInfo(Context context) {
        this(context, null);
    }
}
