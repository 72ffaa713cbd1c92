package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleAndroidConnection;
import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.callback.ConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.ICSleepDevice;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.task.CommandQueue;

import java.io.File;

public abstract class BaseZalriViaDevice extends BleAndroidConnection implements ICSleepDevice {
    private static final String TAG = "BaseZalriViaDevice";
    private CommandQueue commandQueue;
    private boolean ready;
    private int state;
    private ProtocolHead lastHead;
    private int timeoutMs;
    private int retryLimit;

    public BaseZalriViaDevice(@NonNull BleDeviceModel device, int timeoutMs, int retryLimit) {
        super(device);
        this.timeoutMs = timeoutMs;
        this.retryLimit = retryLimit;
        commandQueue = new CommandQueue();
    }

    private Runnable createTask(int command, ICmdStateListener listener, Object data) {
        if (command == 3) {
            return createCommand(command, listener, data);
        }
        return createCmdTask(command, listener, data);
    }

    private ICmdStateListener wrapListener(final int command, final ICmdStateListener listener) {
        return new ICmdStateListener() {
            @Override
            public void onResult(byte[] data) {
                BaseZalriViaDevice.this.onData(command, data);
                if (listener != null) {
                    listener.onResult(data);
                }
            }

            @Override
            public void onProgress(int progress) {
                BaseZalriViaDevice.this.onProgress(command, progress);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onError(int code, String message) {
                BaseZalriViaDevice.this.onError(command, code, message);
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onHead(ProtocolHead head) {
                lastHead = head.clone();
                BaseZalriViaDevice.this.onProtocolHead(command, head);
                if (listener != null) {
                    listener.onHead(head);
                }
            }
        };
    }

    public void sendCmd(int command, final ICmdStateListener listener, Object data) {
        Log.e(TAG, "sendCmd：" + command);
        Runnable task = createTask(command, listener, data);
        if (task != null) {
            commandQueue.post(task);
        } else {
            if (listener != null) {
                listener.onError(-1, "不支持该命令.");
            }
        }
    }

    protected void setHead(ProtocolHead head) {
        this.lastHead = head;
    }

    public void bindListener(String name, EmptyDeviceListener listener) {
        super.addConnectListener(name, listener);
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    protected Writer createWriter(int command) {
        BleCharacteristic device = getWriteCharacteristic(command);
        return (device == null) ? null : new WriterImp(device);
    }

    protected Runnable createCmdTask(int command, ICmdStateListener listener, Object data) {
        Writer writer = createWriter(command);
        Reader reader = createReader(command);
        if (writer == null || reader == null) {
            return null;
        }
        return new CommonProcessor(command,
                wrapListener(command, listener),
                data,
                writer,
                reader);
    }

    protected Reader createReader(int command) {
        BleCharacteristic device = getReadCharacteristic(command);
        return (device == null) ? null : new ReaderImp(device);
    }

    @Override
    public void sendCmd49(ICmdStateListener listener) {
        sendCmd(49, listener, null);
    }

    @Override
    public void sendCmd55(ICmdStateListener listener) {
        sendCmd(55, listener, null);
    }

    @Override
    public void sendCmd53(ICmdStateListener listener) {
        sendCmd(53, listener, null);
    }

    @Override
    public void sendCmd57(ICmdStateListener listener) {
        sendCmd(57, listener, null);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    protected void release() {
        commandQueue.quit();
        super.release();
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected abstract Runnable createCommand(int command, ICmdStateListener listener, Object data);

    protected abstract BleCharacteristic getWriteCharacteristic(int command);

    protected abstract BleCharacteristic getReadCharacteristic(int command);

    protected void onData(int command, byte[] data) {
    }

    protected void onError(int command, int code, String message) {
    }

    protected void onProgress(int command, int progress) {
    }

    protected void onProtocolHead(int command, ProtocolHead head) {
    }

    @Override
    public void addConnectListener(String name, ConnectListener listener) {
    }

    public static class UpgradeInfo {
        String version;
        File file;
    }
}
