package com.calsalio.bluetoothoperate.manager;

import android.content.Context;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.connection.BleConnection;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the app's BLE devices by MAC, sends commands to them, and counts how the writes on the link
 * went (the pipes report each write).
 */
public class BluetoothDeviceManager {
    private static volatile BluetoothDeviceManager instance;
    private Context context;
    private final Map<String, BaseBluetoothDevice> devices = new ConcurrentHashMap<>();
    private int consecutiveFailures;

    public static BluetoothDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ViseBluetooth.getInstance().init(this.context);
        PermissionCheck.init(this.context);
    }

    public Context getContext() {
        return context;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    /**
     * Adds a device, or replaces the one with its MAC.
     */
    public void addDevice(BaseBluetoothDevice device) {
        devices.put(key(device.getDeviceMac()), device);
    }

    public BaseBluetoothDevice getDevice(String mac) {
        return devices.get(key(mac));
    }

    public void removeDevice(String mac) {
        devices.remove(key(mac));
    }

    /**
     * Writes a command to the device of its MAC; without such a device its callback hears a failure.
     */
    public void send(CmdInfo cmdInfo) {
        BaseBluetoothDevice device = getDevice(cmdInfo.getMac());
        if (device == null) {
            if (cmdInfo.getCallback() != null) {
                cmdInfo.getCallback().onFailure(new OtherException("no device " + cmdInfo.getMac()).setTag(cmdInfo));
            }
            return;
        }
        device.write(cmdInfo);
    }

    public synchronized void notifySuccess() {
        consecutiveFailures = 0;
    }

    public synchronized void notifyFailure() {
        consecutiveFailures++;
    }

    /**
     * Writes that failed since the last one that went through.
     */
    public synchronized int getConsecutiveFailures() {
        return consecutiveFailures;
    }

    /**
     * Keeps the connection's device and connects it; its callbacks hear how it goes.
     */
    public void connect(BleConnection connection) {
        BaseBluetoothDevice device = connection.getDevice();
        addDevice(device);
        device.setStatusCallback(connection.getConnectStatusCallback());
        device.connect(connection.getStateCallback());
    }

    public void disconnect(String mac) {
        BaseBluetoothDevice device = getDevice(mac);
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * Disconnects every device and forgets them.
     */
    public void destroy() {
        for (BaseBluetoothDevice device : devices.values()) {
            device.disconnect();
        }
        devices.clear();
    }

    public void write(CmdInfo cmdInfo) {
        send(cmdInfo);
    }

    public void read(CmdInfo cmdInfo) {
        BaseBluetoothDevice device = getDevice(cmdInfo.getMac());
        if (device == null) {
            if (cmdInfo.getCallback() != null) {
                cmdInfo.getCallback().onFailure(new OtherException("no device " + cmdInfo.getMac()).setTag(cmdInfo));
            }
            return;
        }
        device.read(cmdInfo);
    }
}
