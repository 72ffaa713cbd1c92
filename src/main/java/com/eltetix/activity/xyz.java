package com.eltetix.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.eltetix.ble.BLEManager;

import java.util.ArrayList;

/**
 * The thermometer controller the host app drives ("TWJ" calls): scan, connect, read the current
 * temperature and the device clock, sync the history from a given time, disconnect. Each call is
 * carried out by the shared BLEManager.
 */
public class xyz {

    private final BLEManager manager = BLEManager.sharedBleManage();

    public void TWJ_scanDevice(Context context, int scanTime) {
        manager.setContext(context);
        manager.startScan(scanTime);
    }

    public void TWJ_stopScanDevice() {
        manager.stopScan();
    }

    /** Broadcasts the devices found so far ("bleList": "deviceName:<name>====deviceAddress:<mac>" each). */
    public void TWJ_showDevice(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (BluetoothDevice device : new ArrayList<>(MyApp.deviceList)) {
            list.add("deviceName:" + device.getName() + "====deviceAddress:" + device.getAddress());
        }
        Intent intent = new Intent("bleList");
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra("bleList", list);
        context.sendBroadcast(intent);
    }

    public boolean TWJ_connect(String mac) {
        manager.setConnDevice(mac);
        return manager.bleConnect(mac);
    }

    public boolean TWJ_getTemper() {
        return manager.getTemper();
    }

    public void TWJ_getDate() {
        manager.getDate();
    }

    /** Syncs the history recorded since the given time (the device's yyyyMMddHHmm text). */
    public void TWJ_getHistoryTemperatures(String fromTime) {
        manager.syncHistoryTemperature(fromTime);
    }

    public void TWJ_disConnect() {
        manager.diss();
    }
}
