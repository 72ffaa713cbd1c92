/*
 * Scans for a Bluetooth LE device whose name matches DfuTarg, ignoring case, and reports that
 * device's address as the message of a BleMessage through onSuccess. run overrides the base
 * version and drops the BleManager connection check, so only an enabled adapter is required.
 * doWork starts the scan, waits up to ten seconds, and stops the scan and reports failure if no
 * match has set done by then.
 */
package com.calsalio.nordicupgrade.bletask;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calsalio.nordicupgrade.bean.BleMessage;
import com.calsalio.nordicupgrade.callback.IBleResponse;

@TargetApi(18)
public class ScanDfuTask extends BaseBleTask {

    public static final String targetName = "DfuTarg";

    public ScanDfuTask(Context context, IBleResponse listener) {
        super(context, listener);
    }

    @Override
    public void run() {
        ready = true;
        if(!bluetoothAdapter.isEnabled()){
            disconnect();
            onFailure(new BleMessage(this));
            connected  = false;
            return;
        }
        register();
        doWork();
        disconnect();
        done = true;
    }

    @Override
    public void doWork() {
        onStart(new BleMessage(this));
        BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                String name = device.getName();
                if(name != null && name.equalsIgnoreCase(targetName)){
                    // Stops the scan with this same callback instance so that later matches are
                    // not reported. Setting done then ends the waitFor in doWork early.
                    bluetoothAdapter.stopLeScan(this);
                    onSuccess(new BleMessage(device.getAddress(),ScanDfuTask.this));
                    done = true;
                }
            }
        };
        bluetoothAdapter.startLeScan(scanCallback);
        waitFor(10000);
        if(!done){
            bluetoothAdapter.stopLeScan(scanCallback);
            onFailure(new BleMessage(this));
        }
    }

    @Override
    public void onResponse(byte[] bytes) {

    }

    @Override
    protected void onIndicate(byte[] bytes) {

    }
}
