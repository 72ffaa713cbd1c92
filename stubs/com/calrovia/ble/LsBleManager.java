package com.calrovia.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LifeSense BLE SDK's core, LsBleManager (a vendor jar no registry serves; the tree holds only its
 * callbacks, beans and setting encoders, not its scanning, pairing or the devices' frame decoding). Only the calls
 * LeXinBlePresenter makes. No radio is used: a search hears no device, and the data-receive service, started for
 * the measure devices added, reports each of them CONNECTED_FAILED; no data is ever received.
 */
public class LsBleManager {
    private static LsBleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LsDeviceInfo> measureDevices = new ArrayList<>();
    private Context context;
    private SearchCallback searchCallback;
    private ReceiveDataCallback receiveCallback;

    public static synchronized LsBleManager getInstance() {
        if (instance == null) {
            instance = new LsBleManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts a search; the devices heard would go to the callback. Nothing is heard here. */
    public boolean searchLsDevice(SearchCallback callback) {
        searchCallback = callback;
        return context != null;
    }

    public void stopSearch() {
        searchCallback = null;
    }

    public void addMeasureDevice(LsDeviceInfo device) {
        measureDevices.add(device);
    }

    public void deleteMeasureDevice(String mac) {
        measureDevices.removeIf(device -> mac.equalsIgnoreCase(device.getMacAddress()));
    }

    /** Connects the measure devices to receive their data: none can be reached, each is reported failed. */
    public boolean startDataReceiveService(ReceiveDataCallback callback) {
        receiveCallback = callback;
        for (LsDeviceInfo device : new ArrayList<>(measureDevices)) {
            main.post(() -> {
                if (receiveCallback == callback) {
                    callback.onConnectStateChanged(DeviceConnectState.CONNECTED_FAILED, device.getMacAddress());
                }
            });
        }
        return true;
    }

    public void stopDataReceiveService() {
        receiveCallback = null;
    }
}
