/*
 * Connects to a BLE device by MAC, retries on failure, initialises its registered pipes one at a
 * time and then reports success. connect() resets retries and runs a permission check whose ready
 * event starts ViseBluetooth.connectByMac with this object as callback. Once GATT connects, a
 * handler message copies pipeQueue into pendingPipes; processPipes() starts each pipe and
 * onInitSuccess() queues the next, until an empty queue marks CONNECT_SUCCESS and, one second
 * later, notifies the caller. Failures and drops queue reconnects while retryCount lasts, then
 * report to the callback; disconnect() sets closed to stop reconnects.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.common.ConnectState;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.R;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.Pipe;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import rx.functions.Action1;

public abstract class BaseBluetoothDevice implements IConnectCallback, InitCallBack {

    private static final int MSG_NEXT_PIPE = 11;
    private static final int MSG_RECONNECT = 12;
    private static final int MSG_CONNECT = 13;
    private static final int MSG_CONNECTED = 14;
    /**
     * MTU to request on each successful connection; zero means none. Stored only by setMtu() on
     * API 22 and later.
     */
    private int mtu;

    /**
     * Pipes added through addPipe(), in insertion order; each connection copies them into
     * pendingPipes.
     */
    public Queue<Pipe> pipeQueue = new LinkedList<>();
    public Queue<Pipe> pendingPipes = new LinkedList<>();
    /**
     * True after disconnect(); blocks queued reconnects and makes a late connection success
     * disconnect at once.
     */
    protected boolean closed = false;
    public HashMap<String, Pipe> pipeMap = new HashMap<>();
    protected Parser parser;
    protected State state = State.DISCONNECT;
    protected ArrayList<CmdInfo> cmdList = new ArrayList<>();
    protected String deviceMac;

    private Handler handler;
    private IConnectCallback connectCallback;
    private IConnectStatusCallback statusCallback;
    private BluetoothGatt gatt;
    private static int DEFAULT_RETRY_COUNT = 3;
    /**
     * defaultRetry is the configured budget and retryCount what is left; connect(),
     * connectWithTimeout() and each connection success reset retryCount to defaultRetry.
     */
    private int defaultRetry = DEFAULT_RETRY_COUNT;
    private int retryCount = DEFAULT_RETRY_COUNT;

    public BaseBluetoothDevice(@NonNull String deviceMac) {
        this.deviceMac = deviceMac;
        // Bound to the Looper of the thread that constructs the device; every handler step below
        // runs on that thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECTED: {
                        // The subclass hook runs before any pipe init, and the pending queue is
                        // rebuilt from all pipes, so each connection initialises them again.
                        onGattReady(gatt);
                        pendingPipes.clear();
                        pendingPipes.addAll(pipeQueue);
                        processPipes(gatt);
                        break;
                    }
                    case MSG_NEXT_PIPE: {
                        processPipes(gatt);
                        break;
                    }
                    case MSG_RECONNECT: {
                        if (closed) return;
                        Logc.info("aaron:--------connect-------");
                        checkPermissionsAndConnect();
                        break;
                    }
                    case MSG_CONNECT: {
                        checkPermissionsAndConnect();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public State getState() {
        return state;
    }

    public void connect(IConnectCallback callback) {
        closed = false;
        // A fresh call restores the full retry budget even if an earlier attempt used it up.
        retryCount = defaultRetry;
        this.connectCallback = callback;
        state = State.CONNECT_PROCESS;
        Logc.info("aaron:--------first connect-------");
        notifyStatus(ConnectState.UNCONNECTED);
        checkPermissionsAndConnect();
    }

    public void connectWithTimeout(IConnectCallback callback, int timeout) {
        closed = false;
        retryCount = defaultRetry;
        this.connectCallback = callback;
        state = State.CONNECT_PROCESS;
        if (timeout > 0) {
            // The timeout is set on the shared ViseBluetooth instance, not on this device; zero or
            // a negative value leaves it unchanged.
            ViseBluetooth.getInstance().setConnectTimeout(timeout);
        }
        Logc.info("aaron:--------first connect-------");
        notifyStatus(ConnectState.UNCONNECTED);
        checkPermissionsAndConnect();
    }

    protected void reconnect() {
        // Ignored while a connection is in progress or established, so duplicate calls don't start
        // a second attempt.
        if (state == State.CONNECT_PROCESS || state == State.CONNECT_SUCCESS) {
            return;
        }
        state = State.CONNECT_PROCESS;
        Logc.info("aaron:--------reconnect----------");
        notifyStatus(ConnectState.UNCONNECTED);
        closed = false;
        checkPermissionsAndConnect();
    }

    /**
     * 主动断开连接，断开后不再自动重连
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnect() {
        // Set before the GATT disconnect so onDisconnect() sees it and reports instead of
        // reconnecting.
        closed = true;
        if (gatt != null) {
            gatt.disconnect();
        }
        ViseBluetooth.getInstance().cancelScan();
    }

    public void removeFromManager() {
        BluetoothDeviceManager.getInstance().removeDevice(deviceMac);
    }

    public boolean addPipe(String uuid, Pipe pipe) {
        // containsValue uses equals(), so a pipe equal to one already added is refused too; a pipe
        // added after connecting is only initialised on the next connection.
        if (pipeMap.containsKey(uuid) || pipeMap.containsValue(pipe)) {
            return false;
        }
        pipeQueue.add(pipe);
        pipeMap.put(uuid, pipe);
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // A connection that completes after disconnect() is dropped at once, without changing
        // state or calling callbacks.
        if (closed) {
            gatt.disconnect();
            return;
        }
        // Requested only on API 21 and later, and only when setMtu() stored a positive value.
        if (Build.VERSION.SDK_INT >= 21 && mtu > 0) {
            gatt.requestMtu(mtu);
        }
        retryCount = defaultRetry;
        this.gatt = gatt;
        handler.sendEmptyMessage(MSG_CONNECTED);
    }

    @Override
    public void onConnectFailure(BleException exception) {
        Logc.info("aaron:--------connect fail-------" + exception.getDescription());
        state = State.DISCONNECT;
        // With the default 3, failures leave 2, 1 and 0 and each queues a reconnect; the fourth
        // failure, or any failure after disconnect(), removes the device and reports to the
        // callback.
        if ((closed || retryCount <= 0) && connectCallback != null) {
            removeFromManager();
            notifyStatus(ConnectState.CONNECT_FAILURE);
            connectCallback.onConnectFailure(exception);
            return;
        } else if (retryCount > 0) {
            retryCount--;
            handler.sendEmptyMessage(MSG_RECONNECT);
        } else {
            // Reached only with no connect callback and no retries left, after removing the device
            // from the manager.
            removeFromManager();
            notifyStatus(ConnectState.CONNECT_FAILURE);
            onInitFailure(exception.getDescription());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDisconnect(final String reason) {
        // After disconnect() the loss is reported on the handler thread and the GATT is closed;
        // the code below still runs, and any reconnect it queues is dropped by the closed check in
        // handleMessage.
        if (closed && connectCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.onDisconnect(reason);
                    removeFromManager();
                    notifyStatus(ConnectState.CONNECT_FAILURE);
                }
            });
            if (gatt != null) {
                gatt.close();
            }
            Logc.info("aaron:--------gatt close-------" + retryCount);
        }
        Logc.info("aaron:--------disconnect-------" + retryCount);
        for (Pipe pipe : pipeQueue) {
            pipe.reset();
        }
        state = State.DISCONNECT;
        // Pre-decrements: from the 3 restored on connection, the first drop leaves 2 and queues a
        // reconnect; at 0, an open device reports the drop to its callback and leaves the manager.
        if (--retryCount > 0) {
            handler.sendEmptyMessage(MSG_RECONNECT);
            return;
        } else if (!closed && connectCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.onDisconnect(reason);
                    removeFromManager();
                    notifyStatus(ConnectState.CONNECT_FAILURE);
                }
            });
        }
    }

    public void notifyDenied(final String message) {
        // Only callbacks implementing IDeviceConnectCallback get denial, reconnect and ready
        // events, each posted to the handler thread.
        if (connectCallback != null && connectCallback instanceof IDeviceConnectCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((IDeviceConnectCallback) connectCallback).onDenied(message);
                }
            });
        }
    }

    /**
     * 依次初始化待处理的Pipe，全部完成后回调连接成功
     */
    protected void processPipes(final BluetoothGatt gatt) {
        // Reached once the last pipe has reported onInitSuccess(), or at once when no pipes were
        // added.
        if (pendingPipes.isEmpty()) {
            state = State.CONNECT_SUCCESS;
            notifyStatus(ConnectState.CONNECTED);
            // Waits one second and skips the callback if the device was closed or left
            // CONNECT_SUCCESS meanwhile; ViseBluetooth's state is reset first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connectCallback != null && !closed && state == State.CONNECT_SUCCESS) {
                        ViseBluetooth.getInstance().resetState();
                        connectCallback.onConnectSuccess(gatt, 0);
                    }
                }
            }, 1000);
            return;
        }
        Pipe pipe = pendingPipes.poll();
        // init gets this object as its callback, which continues the chain through onInitSuccess()
        // or stops it through onInitFailure().
        pipe.init(gatt, this);
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        // Posts instead of recursing, so the next pipe starts on the handler thread after this
        // call returns.
        handler.sendEmptyMessage(MSG_NEXT_PIPE);
    }

    @Override
    public void onInitFailure(final String message) {
        // A failing pipe stops the chain, so no further pipe is started; the caller gets an
        // InitiatedException carrying the message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != null) {
                    connectCallback.onConnectFailure(new InitiatedException().setDescription(message));
                }
            }
        });
    }

    public abstract void write(CmdInfo cmd);

    public abstract void read(CmdInfo cmd);

    public boolean isConnected() {
        return state == State.CONNECT_SUCCESS;
    }

    @NonNull
    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean addCmd(CmdInfo info) {
        // Rejects an entry equal to one already listed, or one whose data is null.
        if (cmdList.contains(info) || info.getData() == null) {
            return false;
        }
        cmdList.add(info);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothDevice getBluetoothDevice() {
        if (gatt != null) {
            return gatt.getDevice();
        }
        return null;
    }

    public BaseBluetoothDevice setRetryCount(int count) {
        // A negative count falls back to 3; the new value takes effect at the next connect() or
        // connection success, not on the attempt in progress.
        defaultRetry = count < 0 ? DEFAULT_RETRY_COUNT : count;
        return this;
    }

    public BaseBluetoothDevice setStatusCallback(IConnectStatusCallback callback) {
        this.statusCallback = callback;
        return this;
    }

    private void checkPermissionsAndConnect() {
        // Four outcome handlers are registered by key before check(): three send a denial message
        // from string resources, and the ready key starts the MAC connection with this object as
        // callback.
        PermissionCheck.getInstance().register("bluetooth_deny", new Action1<Object>() {
            @Override
            public void call(Object o) {
                notifyDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_bluetooth_deny_permission));
            }
        });
        PermissionCheck.getInstance().register("defy_open_bluetooth", new Action1<Object>() {
            @Override
            public void call(Object o) {
                notifyDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_bluetooth_deny_permission));
            }
        });
        PermissionCheck.getInstance().register("defy_open_gps", new Action1<Object>() {
            @Override
            public void call(Object o) {
                notifyDenied(BluetoothDeviceManager.getInstance().getContext().getString(R.string.common_deny_gps_permission));
            }
        });
        PermissionCheck.getInstance().register("bluetooth_ready", new Action1<Object>() {
            @Override
            public void call(Object o) {
                notifyStatus(ConnectState.CONNECTING);
                ViseBluetooth.getInstance().connectByMac(deviceMac, false, BaseBluetoothDevice.this);
            }
        });
        PermissionCheck.getInstance().check();
    }

    private void notifyReconnect() {
        if (connectCallback != null && connectCallback instanceof IDeviceConnectCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((IDeviceConnectCallback) connectCallback).onReconnect(deviceMac);
                }
            });
        }
    }

    public void notifyReady() {
        if (connectCallback != null && connectCallback instanceof IDeviceConnectCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((IDeviceConnectCallback) connectCallback).onReady();
                }
            });
        }

        // The READY status goes to the status callback whatever type the connect callback is.
        notifyStatus(ConnectState.READY);
    }

    public void setMtu(int mtu) {
        // Applied only above API 21; on older versions the value is neither requested nor stored.
        // With a live GATT it is requested now and also kept for later connections.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (gatt != null) {
                gatt.requestMtu(mtu);
            }
            this.mtu = mtu;
        }
    }

    private void notifyStatus(ConnectState state) {
        if (statusCallback != null && state != null) {
            statusCallback.onStatus(state.getCode());
        }
    }

    /**
     * Hook for subclasses, empty here, called on the handler thread once GATT is connected and
     * before any pipe init.
     */
    protected void onGattReady(BluetoothGatt gatt) {

    }
}
