package com.yc.pedometer.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): scanning and connecting. No band is present here: a scan hears none, and a connect fails at once, reported to
 * the service's ICallback as OnResult(false, 19), the SDK's connect-failed flag. The service itself starts when a
 * status callback is set (status 39).
 */
public class BLEServiceOperate {

    private static BLEServiceOperate instance;
    private final Context context;
    private final BluetoothLeService bleService = new BluetoothLeService();
    private DeviceScanInterfacer scanListener;
    private ServiceStatusCallback statusCallback;
    private boolean scanning;

    private BLEServiceOperate(Context context) {
        this.context = context;
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context);
        }
        return instance;
    }

    public boolean isSupportBle4_0() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void setDeviceScanListener(DeviceScanInterfacer listener) {
        this.scanListener = listener;
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        this.statusCallback = callback;
        if (callback != null) {
            callback.OnServiceStatuslt(ServiceStatusCallback.SERVICE_STARTED);
        }
    }

    public BluetoothLeService getBleService() {
        return bleService;
    }

    public void startLeScan() {
        scanning = true;
    }

    public void stopLeScan() {
        scanning = false;
    }

    public boolean connect(String mac) {
        ICallback callback = bleService.getICallback();
        if (callback != null) {
            callback.OnResult(false, ICallback.FLAG_CONNECT_FAILED);
        }
        return false;
    }

    public void disConnect() {
    }
}
