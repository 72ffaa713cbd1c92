/*
 * Reuses the whole QuariDorBPInfo protocol, switched to glucose mode and name.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

/**
 * 血糖仪
 */
public class QuariDorBGInfo extends QuariDorBPInfo {
    public QuariDorBGInfo(Context context) {
        super(context);
    }

    public QuariDorBGInfo(Context context, MMBluetooth mmBluetoothAPI) {
        super(context, mmBluetoothAPI);
    }

    /**
     * Called from the parent constructor after the parent's fields are initialized, so these
     * values replace the defaults before addDeviceName runs.
     */
    @Override
    public void setDeviceMode(){
        deviceMode = TYPE_BG;
        deviceName = NAME_BG;
    }

}
