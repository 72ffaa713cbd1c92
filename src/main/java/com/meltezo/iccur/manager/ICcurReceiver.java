/*
 * Translates the controller's broadcast intents into the manager's scan, connection and data
 * callbacks. The scan-list branch parses each entry and reports devices in order, stopping once
 * the address set through setConnectDevice appears. Connect, fail and service-found broadcasts
 * drive the connection callback, and temperature and history broadcasts go to the data callback.
 * The callbacks are copied from the manager at construction and replaced later through the
 * setters.
 */
package com.meltezo.iccur.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.iccur.impl.ICcurDataCallbackImpl;
import com.meltezo.iccur.impl.ICcurSendCmdImpl;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.module.util.Logc;
import com.eltetix.bean.DataObject;

import java.util.ArrayList;

public class ICcurReceiver extends BroadcastReceiver {
    private static final String TAG = "ICcurReceiver";
    private static final String bleList = "bleList";
    private static final String date = "bleDate";
    private static final String deviceFound = "deviceFound";
    private static final String stopScan = "stopScan";
    private static final String temper = "bleTemperature";
    public static final String connectSuccess = "bleConnectSuccess";
    public static final String serviceFound = "serviceFound";
    public static final String connectFail = "bleConnectFail";
    private static final String historyData = "bleHistoryData";
    /**
     * Target address, with or without colons; when empty, every listed device is reported.
     */
    String connectDevice = "";

    ICcurBleManager bleManager;
    Context context;
    IScanCallback scanCallback;
    IConnectionCallback connectionCallback;
    ICcurSendCmdImpl sendCmd;
    ICcurDataCallbackImpl dataCallback;

    /**
     * Leaves every reference null, so only the branches that check for null or only log can run
     * with a receiver built this way.
     */
    public ICcurReceiver() {
        super();
    }

    public ICcurReceiver(Context context, ICcurBleManager bleManager) {
        this.bleManager = bleManager;
        this.context = context;
        // These are copies taken now: later changes to the manager's fields reach this receiver
        // only through the setters, as resetCallback and scan do. dataCallback stays null if the
        // manager had none yet.
        this.scanCallback = bleManager.scanCallback;
        this.connectionCallback = bleManager.connectionCallback;
        this.sendCmd = (ICcurSendCmdImpl) bleManager.sendCmd;
        this.dataCallback = (ICcurDataCallbackImpl) bleManager.dataCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            android.util.Log.d(TAG, "ACTION_STATE_CHANGED");
        } else if ("ti.android.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
            android.util.Log.d(TAG, "ACTION_GATT_CONNECTED");
        } else if ("ti.android.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
            android.util.Log.d(TAG, "ACTION_GATT_DISCONNECTED");
            this.connectionCallback.onConnectionState(State.DISCONNECT);
        } else if (bleList.equals(action)) {
            ArrayList<String> deviceList = intent.getStringArrayListExtra(bleList);
            Logc.debug(TAG, "the list is: " + deviceList);

            // A null or empty list is reported as BLE_SCAN_LIST_NULL, which the manager's scan
            // callback does not retry.
            if (deviceList == null || deviceList.size() == 0) {
                this.scanCallback.onScanFail("BLE_SCAN_LIST_NULL");
                return;
            }
            // 逐个上报扫描到的设备，遇到目标mac地址的设备后停止
            for (String foundDeviceString : deviceList) {
                //格式：deviceName:<名称>====deviceAddress:<mac地址>
                String[] s = foundDeviceString.split("====");
                // The entry "deviceName:T1====deviceAddress:AA:BB:CC:DD:EE:FF" gives the name T1
                // and the address AABBCCDDEEFF; an entry without "====" throws on s[1].
                String address = s[1].replace("deviceAddress:", "").replace(":", "");
                // Colons are stripped on both sides and case is ignored, so "aa:bb:cc:dd:ee:ff"
                // matches the address above; after the target is reported, the rest of the list is
                // skipped.
                if (!TextUtils.isEmpty(this.connectDevice) && this.connectDevice.replace(":", "").equalsIgnoreCase(address)) {
                    this.scanCallback.onDeviceFound(new BleScanDevice(s[0].replace("deviceName:", ""), address));
                    return;
                }
                // Devices that do not match are still reported; the manager connects only the
                // first report that sets hasFound, which need not be the target.
                this.scanCallback.onDeviceFound(new BleScanDevice(s[0].replace("deviceName:", ""), address));
            }
        } else if (date.equals(action)) {
            // Concatenating with an empty string turns a missing extra into the text "null"; the
            // date is only logged.
            String dateStr = "" + intent.getCharSequenceExtra(date);
            Logc.debug(TAG, "demo===dateStr:" + dateStr);
        } else if (stopScan.equals(action)) {
            Logc.debug(TAG, "demo===stopScan");
            if (this.scanCallback != null) {
                // A stop-scan broadcast is reported as a scan failure, which the manager retries
                // while no device has been found.
                this.scanCallback.onScanFail("BLE_STOP_SCAN");
            }
        } else if (deviceFound.equals(action)) {
            Logc.debug(TAG, "demo===find new device");
            // Only hands the event to the controller; no callback fires here.
            this.bleManager.getControler().TWJ_showDevice(context);
        } else if (connectSuccess.equals(action)) {
            Logc.debug(TAG, "demo===connectSuccess");
            if (this.connectionCallback != null) {
                this.connectionCallback.onConnectionState(State.CONNECT_SUCCESS);
            }
        } else if (connectFail.equals(action)) {
            Logc.debug(TAG, "demo===connectFail");
            if (this.connectionCallback != null) {
                this.connectionCallback.onConnectionState(State.CONNECT_FAILURE);
            }
        } else if (serviceFound.equals(action)) {
            Logc.debug(TAG, "demo===service found, begin to get temper");
            if (this.connectionCallback != null) {
                this.connectionCallback.onDiscovered(true);
            }
        } else if (historyData.equals(action)) {
            Logc.debug("sync", "here in receive history data");

            // Unchecked cast; a missing or empty list is dropped before it reaches the data
            // callback.
            ArrayList<DataObject> ht = (ArrayList<DataObject>) intent.getSerializableExtra("historyTempData");

            if (this.dataCallback != null && ht != null && ht.size() > 0) {
                this.dataCallback.onHistoryTemperatures(ht);
            }
        } else if (temper.equals(action)) {
            String tempers = intent.getStringExtra(temper);
            Logc.debug(TAG, "demo===getTemp:" + tempers);
            if (this.dataCallback != null) {
                // Passes on the raw "body indoor" text, which may be null; onTemper ignores null.
                this.dataCallback.onTemper(tempers);
            }
        }
    }

    /**
     * The manager's scan sets this before each scan, and resetCallback sets it before each
     * connect.
     */
    public void setScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setConnectionCallback(IConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public void setConnectDevice(String connectDevice) {
        this.connectDevice = connectDevice;
    }
}
