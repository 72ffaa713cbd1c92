package cn.galvilio.icdevicemanager.model.other;

import android.content.Context;

/**
 * What ICDeviceManager starts with: the context it reaches Bluetooth through.
 */
public class ICDeviceManagerConfig {
    public Context context;
}
