/*
 * Binds a BLE device of model code 6, which the factory also uses for code 42, to its ff01 write
 * and ff02 notify characteristics. notifyConnectSuccess caches both, and the base class reaches
 * them through the get*Characteristic overrides. createCommand wraps them in a
 * Dev6UpgradeProcessor, and onData turns the reply to command 55 into connection state for the
 * listeners.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev6UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.ReaderImp;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.Map;

/**
 *  ff01  WRITE
 *  ff02  NOTIFY
 */

public class ZalriViaDevice6 extends BaseZalriViaDevice {
    private static final String TAG = "CSleepDevice6";
    BleCharacteristic ff01Characteristic;
    BleCharacteristic ff02Characteristic;



    public ZalriViaDevice6(@NonNull BleDeviceModel deviceModel) {
        super(deviceModel, 6,-1);
    }

    @Override
    protected void notifyConnectSuccess() {
        // The ff12 service is fetched again for each use. Each characteristic stays null when the
        // service or the characteristic is absent, and ff02 notifications are enabled before the
        // base class is told of the connection.
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb")!=null)
        {
            ff01Characteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb")!=null)
        {
            ff02Characteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            if (ff02Characteristic != null) {
                ff02Characteristic.setNotification(true);
            }
        }
        super.notifyConnectSuccess();
    }

    @Override
    protected BleCharacteristic getWriteCharacteristic(int requestCmd) {
        return ff01Characteristic;
    }

    @Override
    protected BleCharacteristic getReadCharacteristic(int requestCmd) {
        return ff02Characteristic ;
    }

    @Override
    protected Runnable createCommand(int requestCmd, ICmdStateListener listener, Object param) {
        // Depends on notifyConnectSuccess having filled both fields. requestCmd is only logged, so
        // every command becomes an upgrade task with param cast to File.
        if (ff01Characteristic == null || ff02Characteristic == null) {  // ff01、ff02 任一为空则不创建处理器
                return null;
            }
           else {
                Log.e("lzp" , "getUpgradeProcessor : " + requestCmd);
                return new Dev6UpgradeProcessor((File) param, listener, new WriterImp(ff01Characteristic), new ReaderImp(ff02Characteristic));

            }
    }
    @Override
    protected void onData(int requestCmd, byte[] data) {
        // Only command 55 is handled, and only replies of at least five bytes. Byte 4 equal to
        // 0xFF means connected with status -1; any other value means not connected, with that byte
        // as the status, e.g. 0x03 gives connected=false, status 3. Listeners must be
        // BaseStateListener instances.
        switch (requestCmd) {
            case 55:
                if (data.length >= 5) {
                    boolean isConnected = (data[4] == (byte) 0xFF);
                    byte status = -1;
                    if (!isConnected) {
                        status = data[4];
                    }
                    setConnected(isConnected);
                    setStatus(status);
                    Map<String, IConnectListener> listeners = getConnectListeners();
                    if (listeners != null) {
                        for (IConnectListener listener : listeners.values()) {
                            ((BaseStateListener) listener).onDeviceState(isConnected, status);
                        }
                    }
                }
                break;
        }
    }


}
