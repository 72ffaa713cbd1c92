package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in for the Kangkang blood-pressure monitor adapter (BleManager key KANGK_BLUETOOTH), whose source is absent; see UndocumentedDeviceInfo.
 */
public class KKBPInfo extends UndocumentedDeviceInfo {

    public KKBPInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth, "KANGK_BLUETOOTH");
    }

    public KKBPInfo(Context context) {
        this(context, null);
    }
}
