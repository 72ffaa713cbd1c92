/*
 * Holds one target device and builds a GattS02 for it the first time connect or bond runs; later
 * calls retarget that same object instead of replacing it. Every other public method forwards a
 * single call to the gatt object and does nothing until that object exists. release disconnects
 * and closes the gatt object and drops every reference, so updateTarget must set a device again
 * before connect or bond do anything. gattCallback is built around this manager, while listener
 * holds the callback the service supplied.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class CoreConnectManger {

    private BluetoothDevice device;
    private Context context;
    private DeviceInfo deviceInfo;
    CoreConnectInterface listener;
    private GattNorvaRia gatt;
    /**
     * Created once per manager and passed to the GattS02 it builds.
     */
    private GattCallBack gattCallback = new GattCallBackAdapter(this);

    public CoreConnectManger(Context context, BluetoothDevice device,
                             DeviceInfo deviceInfo, CoreConnectInterface callback) {
        this.context = context;
        this.device = device;
        this.deviceInfo = deviceInfo;
        this.listener = callback;
    }

    /**
     * 释放资源
     */
    public void release() {
        context = null;
        listener = null;
        device = null;

        // disconnect comes before close, and the gatt reference is dropped either way.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        gatt = null;
        deviceInfo = null;
    }

    /**
     * Only swaps the stored target; an existing gatt object is not told until the next
     * connectWith.
     */
    public void updateTarget(BluetoothDevice bluetoothDevice,
                             DeviceInfo deviceInfo) {
        device = bluetoothDevice;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 下发指令
     */
    public void sendCommand(final String command) {
        if (gatt == null) {
            return;
        }
        gatt.writeText(command);
    }
    /**
     * 下发指令
     */
    public void sendOpcode(final short opcode) {
        if (gatt == null) {
            return;
        }
        gatt.writeOpcode(opcode);
    }

    /**
     * 下发指令
     */
    public void sendPacket(final short opcode, final byte[] payload) {
        if (gatt == null) {
            return;
        }
        gatt.writePacket(opcode, payload);
    }

    public void setNotifyEnabled(boolean enabled) {
        if (gatt == null) {
            return;
        }
        gatt.setIndicate(enabled);
    }

    public void startTransfer() {
        if (gatt == null) {
            return;
        }
        gatt.pause();
    }

    /**
     * 设置SN
     */
    public void sendSn(String sn) {
        if (gatt == null) {
            return;
        }
        gatt.writeSn(sn);
    }

    public void setIndicateEnabled(boolean enabled) {
        if (gatt == null) {
            return;
        }
        gatt.setNotify(enabled);
    }

    public void readState() {
        if (gatt == null) {
            return;
        }
        gatt.bond();
    }

    public void setLowPower(boolean lowPower) {
        if (gatt == null) {
            return;
        }
        gatt.setLowPower(lowPower);
    }

    public void cancelTransfer() {
        if (gatt == null) {
            return;
        }
        gatt.onCancel();
    }

    /**
     * With no device nothing happens. Otherwise the gatt object is created on the first call, or
     * retargeted on later ones, before startConnect runs.
     */
    private void connectWith(ConnectType type) {
        if (device == null) {
            return;
        }
        if (gatt == null) {
            gatt = new GattS02(context, device,
                    deviceInfo, gattCallback);
        } else {
            gatt.updateTarget(device, deviceInfo);
        }
        gatt.startConnect(type);
    }

    /**
     * Any exception from building or starting the connection is swallowed, as in connect.
     */
    public void bond() {
        try {
            connectWith(ConnectType.BOND);
        } catch (Exception ex) {
        }
    }

    public void connect() {
        try {
            connectWith(ConnectType.CONNECT);
        } catch (Exception ex) {
        }
    }

    public void pause() {
        if (gatt == null) {
            return;
        }
        gatt.onStart();
    }

    /**
     * 恢复连接
     */
    public void resume() {
        if (gatt == null) {
            return;
        }
        gatt.onResume();
    }

    /** How startConnect is asked to connect: a plain connection, or a first bond. */
    public enum ConnectType {
        CONNECT, BOND
    }
}
