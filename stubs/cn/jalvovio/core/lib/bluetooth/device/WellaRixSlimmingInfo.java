package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * Stand-in for the WellaRix scale adapter (BleManager key WELLARIX_SCALES_BT), whose source is absent; see UndocumentedDeviceInfo.
 */
public class WellaRixSlimmingInfo extends UndocumentedDeviceInfo {

    public WellaRixSlimmingInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth, "WELLARIX_SCALES_BT");
    }

    public WellaRixSlimmingInfo(Context context) {
        this(context, null);
    }
}
