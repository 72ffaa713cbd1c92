/*
 * Pipe that reads a characteristic one command at a time. Commands wait in cmdQueue, and each
 * MSG_FILL_DATA takes the next one when no read is in flight, issues the read and arms a timeout.
 * dispatchData or the timeout clears the in-flight flag and asks for the next command. Sync
 * entries from readBlocking hand the bytes to the waiting thread; other commands get the response
 * set and their callback called.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReadPipe extends Pipe {

    /**
     * True while a read is outstanding; keeps a second read from being issued before the first
     * answers.
     */
    private AtomicBoolean reading = new AtomicBoolean(false);
    private byte[] result;

    public ReadPipe(UuidPacket packet) {
        super(packet);
        callbackWrapper.setDataType(DataType.READ);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FILL_DATA) {
                    // A paused pipe keeps its queued reads; start() asks for them again.
                    if (paused)
                        return;
                    if (!reading.get() && cmdQueue.size() > 0) {
                        reading.set(true);
                        currentCmd = cmdQueue.remove(0);
                        boolean ret = viseBluetooth.readCharacteristic(gatt, characteristic, callbackWrapper);
                        if (!ret) {
                            // A read that cannot start fails the command at once and frees the
                            // slot; no fill message is sent here, so the next queued read waits
                            // for another MSG_FILL_DATA.
                            onFailure(new OtherException("read fail ！"));
                            currentCmd = null;
                            reading.set(false);
                        } else {
                            sendCmdMessage(currentCmd, MSG_TIMEOUT);
                        }
                    }
                }
                if (msg.what == MSG_TIMEOUT) {
                    onFailure(new TimeoutException());
                    reading.set(false);
                    sendEmptyMessage(MSG_FILL_DATA);
                }
            }
        };
    }

    @Override
    protected void start() {
        super.start();
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    public void readCmd(CmdInfo cmd) {
        // The command's timeout doubles as its queue delay, so it is ordered by now plus that
        // timeout.
        enqueueCmd(cmd, cmd.getTimeout());
    }

    public byte[] readBlocking() throws Exception {
        synchronized (this) {
            enqueueDelay(0);
            // Blocks the calling thread until dispatchData notifies; it must not be the handler's
            // thread, or dispatchData cannot run to wake it.
            wait();
        }
        return result == null ? null : result.clone();
    }

    @Override
    public void dispatchData(byte[] data, int what) {
        handler.removeMessages(MSG_TIMEOUT);
        reading.set(false);

        // Sync reads remove the data wrapper before copying the bytes and waking the waiter.
        if (currentCmd.getSync().get()) {
            viseBluetooth.removeCallbackWrapper(callbackWrapper);
            result = data.clone();
            synchronized (this) {
                notify();
            }
        } else {
            currentCmd.setResponse(data);
            currentCmd.getCallback().onSuccess(currentCmd, what);
        }

        handler.sendEmptyMessage(MSG_FILL_DATA);
        BluetoothDeviceManager.getInstance().notifySuccess();
    }

    @Override
    public void onFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(new OtherException("read fail ！").setTag(currentCmd));
        }
        BluetoothDeviceManager.getInstance().notifyFailure();
    }

    @Override
    public void clearQueue() {
        super.clearQueue();
        reading.set(false);
        result = new byte[0];
    }
}
