package com.calsalio.bluetoothoperate;

import android.app.Application;

import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.sdk.IHLifeCycle;

/**
 * The BLE device layer in the app's life cycle: set up when the app starts, devices dropped when it ends.
 */
public class BluetoothLifeCycle implements IHLifeCycle {
    @Override
    public void onCreate(Application application) {
        BluetoothDeviceManager.getInstance().init(application);
    }

    @Override
    public void onTerminate() {
        BluetoothDeviceManager.getInstance().destroy();
    }
}
