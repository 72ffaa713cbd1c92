package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;

/**
 * A device of the public HeT protocol on the connection ViseBluetooth holds: the subclass picks a
 * characteristic (bluetooth.withUuid) and reads, writes or listens on it. Frames longer than one
 * notification are collected in frameBuffer; a frame not completed within RECEIVE_TIMEOUT is dropped.
 */
public abstract class BaseBleDevice {
    public static final int MAX_FRAME = 1024;
    public static final int RECEIVE_TIMEOUT = 3000;

    protected ViseBluetooth bluetooth = ViseBluetooth.getInstance();
    /** the frame being collected, how much of it has arrived, and its expected size */
    protected byte[] frameBuffer = new byte[MAX_FRAME];
    protected int frameOffset;
    protected int frameLength;
    /** message 0: the frame being collected timed out */
    protected Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                frameOffset = 0;
                frameLength = 0;
            }
        }
    };

    /**
     * One notification of the device, handed to the subclass, which delivers complete frames to the
     * callback.
     */
    public abstract void onDataReceived(byte[] data, IReceiveCallback<String> callback);

    /**
     * Writes a frame to the selected characteristic; the timeout for the reply's frame starts now.
     */
    protected boolean writeData(IBleCallback callback, byte[] data) {
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, RECEIVE_TIMEOUT);
        return bluetooth.writeCharacteristic(data, callback);
    }

    protected boolean enableNotify(IBleCallback<BluetoothGattCharacteristic> callback, boolean indication) {
        return bluetooth.enableCharacteristicNotification(callback, indication);
    }

    protected boolean readData(IBleCallback<BluetoothGattCharacteristic> callback) {
        return bluetooth.readCharacteristic(callback);
    }
}
