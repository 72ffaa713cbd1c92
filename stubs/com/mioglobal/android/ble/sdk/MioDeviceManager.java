package com.mioglobal.android.ble.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): scanning and the device connections. No device is present here: a scan hears nothing and reports its
 * completion after the given number of seconds unless stopped.
 */
public class MioDeviceManager {

    public interface MioDeviceScanCallback {
        /** a device was found */
        void a(String name, String address, String deviceUid, String device, String dfuType, int rssi);

        /** the scan completed */
        void a();

        /** Bluetooth is closed */
        void b();
    }

    private static MioDeviceManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MioDeviceScanCallback scanCallback;
    private Runnable scanEnd;

    public static synchronized MioDeviceManager GetMioDeviceManager_MIO() {
        if (instance == null) {
            instance = new MioDeviceManager();
        }
        return instance;
    }

    public void SetMioDeviceScanCallback_MIO(MioDeviceScanCallback callback) {
        this.scanCallback = callback;
    }

    public MioDeviceConnection GetMioDeviceConnection_MIO(String name, String address) {
        return new MioDeviceConnection(name, address);
    }

    public void StartDeviceScan_MIO(Context context, int mode, int seconds) {
        StopDeviceScan_MIO();
        final MioDeviceScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanEnd = new Runnable() {
            @Override
            public void run() {
                scanEnd = null;
                callback.a();
            }
        };
        handler.postDelayed(scanEnd, seconds * 1000L);
    }

    public void StopDeviceScan_MIO() {
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }

    public void enableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }
}
