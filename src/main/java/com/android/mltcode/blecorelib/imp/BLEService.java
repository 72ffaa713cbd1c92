package com.android.mltcode.blecorelib.imp;

import android.content.Context;

import com.android.mltcode.blecorelib.BlueService;
import com.android.mltcode.blecorelib.listener.DeviceControl;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.ICmdCallback;

/**
 * The running library: start binds BleDevice to the GATT Device of this context, stop releases
 * that Device and resets the state BlueService keeps.
 */
public class BLEService extends BlueService {
    private Device device;

    @Override
    protected DeviceControl<ICmdCallback> getDeviceControl() {
        device = BleDevice.getInstance().init(context);
        return device;
    }

    public void start(Context context) {
        init(context);
    }

    public void stop() {
        if (device != null) {
            device.release();
            device = null;
        }
        release();
    }
}
