/*
 * Declares what a wrist device offers. Callers register data, connection and progress listeners,
 * connect by address or by BluetoothDevice, and disconnect. They send commands with or without a
 * reply callback, send raw bytes with progress reports, set auto-reconnect and start an OTA
 * update.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;

import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.listener.IAutoConnectListener;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.UpdateType;

public interface IBleDevice {

    void setDataListener(BleDataListener listener);

    void setConnectListener(IConnectListener connectListener);

    void connectByAddress(String address);

    void connect(BluetoothDevice dev);

    void disconnect();


    DeviceStatus getDeviceStatus();

    DeviceBean getDeviceBean();

    void setProgressListener(OnProgerssListener proListener);

    void sendCommandWithReply(OnReplyCallback cb, Command cmd);

    void sendCommand(Command cmd);

    void sendData(byte[] data, OnProgerssListener proListener);

    void setAutoConnect(boolean autoConnect, int reConnectTtime, IAutoConnectListener autoConnectListener);

    void removeProgressListener(OnProgerssListener listener);

    void startOta(int deviceType, UpdateType updateType, OnCheckOtaListener listener);

    /**
     * Values reported by getDeviceStatus, covering connection and service discovery.
     */
    enum DeviceStatus {
        NONE, CONNECTING, CONNECTED, DISCONNECT,DISCOVERSERVICESING, DISCOVERSERVICES_COMPLETED
    }
}
