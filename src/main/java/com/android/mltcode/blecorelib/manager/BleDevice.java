/*
 * Process-wide entry point for talking to one wrist device. init binds the Device singleton and
 * reads CHANNEL_ID and PRODUCT_ID from the app's manifest meta-data, and most device-facing
 * methods first check that init has run, logging and returning if it has not. Outgoing commands
 * get a default service, write characteristic and WRITE type. Frames that pass isValidFrame then
 * go through the Device's SyncCmdQueue, and all other data goes straight to Device. startOta
 * stores the UpdateType that setProgressListener later hands to downloadFirmware, so startOta has
 * to come first.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.mltcode.blecorelib.bean.DeviceBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.encode.UIupdate;
import com.android.mltcode.blecorelib.imp.Device;
import com.android.mltcode.blecorelib.listener.BleDataListener;
import com.android.mltcode.blecorelib.listener.IAutoConnectListener;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.mode.UpdateType;
import com.android.mltcode.blecorelib.settings.Settings;
import com.android.mltcode.blecorelib.utils.DebugLogger;

public class BleDevice implements IBleDevice {
    private static BleDevice instance;
    private static Object lock = new Object();

    private String channelId;
    private String productId;
    public DeviceBean deviceBean;
    private BleDataListener dataListener;
    private Device device;
    private IAutoConnectListener autoConnectListener;
    private UpdateType updateType;

    /**
     * Creates the single instance lazily under the static lock, so concurrent first calls share
     * one object.
     */
    public static BleDevice getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new BleDevice();
            }
        }

        return instance;
    }

    // 帧头为0xAE且命令字在32~41之间
    private boolean isValidFrame(byte[] raw) {
        // A null array, or one shorter than 6 bytes, is rejected before any index is read. Byte 0
        // is compared with -82 because Java bytes are signed. The bounds are inclusive, so a byte
        // 3 of 32 or 41 passes and 42 does not.
        if (raw == null) {
            return false;
        }

        if (raw.length < 6) {
            return false;
        }

        if (raw[0] != -82) {
            return false;
        }
        if (raw[3] < 32 || raw[3] > 41) {
            return false;
        }

        return true;
    }

    /**
     * Guard for the device-facing methods; it stays true until init has run.
     */
    private boolean isDeviceNull() {
        if (device == null) {
            DebugLogger.error("DeviceManager", "Device is null");
            return true;
        }
        return false;
    }

    /**
     * Has to run before any method that needs the device. A missing package only prints the stack
     * trace: channelId and productId then stay null, and the device is still returned.
     */
    public Device init(Context context){
        device = Device.getInstance(context);
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info != null && info.metaData != null) {
                channelId = info.metaData.getString("CHANNEL_ID");
                productId = info.metaData.getString("PRODUCT_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return device;
    }

    @Override
    public void startOta(int type, UpdateType ut, OnCheckOtaListener l) {
        // Saved before the null check, so setProgressListener can use it even when no device is
        // bound yet.
        updateType = ut;
        if(isDeviceNull()){
            return;
        }
        // Passes the manifest values read in init, which are null if init found no meta-data.
        device.checkOtaVersion(channelId, productId, ut, l);
    }

    @Override
    public void connect(BluetoothDevice bleDevice) {
        if (isDeviceNull()) {
            return;
        }
        device.connectDevice(bleDevice, device.getGattCallback());
    }

    @Override
    public void sendCommand(Command command) {
        if (isDeviceNull()) {
            return;
        }
        // Fills only the fields the caller left null, and it does so on the caller's own Command
        // object.
        if (command.serviceUuid == null) {
            command.serviceUuid = CmdManager.SERVICE_UUID;
        }
        if (command.characteristicUuid == null) {
            command.characteristicUuid = CmdManager.WRITE_UUID;
        }

        if (command.type == null) {
            command.type = Command.CommandType.WRITE;
        }

        // 合法帧走同步队列
        if (isValidFrame(command.data)) {
            // Queued frames wait until the previous frame completes or times out; any other data
            // bypasses the queue and its timeout.
            device.cmdQueue.postCommand(command);
        } else {
            device.sendCommand(command);
        }
    }

    @Override
    public void setDataListener(BleDataListener l) {
        this.dataListener = l;
    }

    @Override
    public void setConnectListener(IConnectListener l) {
        if (isDeviceNull()) return;
        device.setConnectListener(l);
    }

    @Override
    public void setProgressListener(OnProgerssListener l) {
        if(isDeviceNull()){
            return;
        }
        // Starts downloadFirmware with the UpdateType stored by the last startOta, which is null
        // if startOta was never called.
        device.downloadFirmware(updateType, l);
    }

    @Override
    public void sendCommandWithReply(OnReplyCallback callback, Command command) {
        if (isDeviceNull()) {
            return;
        }
        if (command.serviceUuid == null) {
            command.serviceUuid = CmdManager.SERVICE_UUID;
        }
        if (command.characteristicUuid == null) {
            command.characteristicUuid = CmdManager.WRITE_UUID;
        }

        if (command.type == null) {
            command.type = Command.CommandType.WRITE;
        }

        // Routed by the same frame check as sendCommand; a queued frame goes to postCommand, which
        // takes only the command.
        if (isValidFrame(command.data)) {
            device.cmdQueue.postCommand(command);
        } else {
            device.sendCommandWithReply(callback, command);
        }
    }

    /**
     * Hands a result to the data listener; without a listener the result is only logged.
     */
    public void dispatchCallback(Callback result) {
        if (this.dataListener != null) {
            this.dataListener.onDataReceived(result);
        } else {
            DebugLogger.error("BleDataListener", "listener is null");
        }
    }

    @Override
    public void connectByAddress(String address) {
        if (isDeviceNull()) {
            return;
        }
        device.connectByAddress(address, device.getGattCallback());
    }

    /**
     * Does nothing when setAutoConnect was never given a listener.
     */
    public void notifyAutoConnect(boolean success, int what) {
        if (autoConnectListener != null) {
            autoConnectListener.onAutoConnectResult(success, what);
        }
    }

    @Override
    public void setAutoConnect(boolean autoConnect, int retryCount, IAutoConnectListener l) {
        this.autoConnectListener = l;
        // The flag and the retry count are persisted through Settings; nothing in this method
        // touches the device.
        Settings.getInstance().putBoolean("key_auto_connect", autoConnect);
        Settings.getInstance().putInt("key_auto_connect_cout", retryCount);
    }

    public void sendRawBytes(byte[] data) {
        Command command = Command.newInstance();
        command.serviceUuid = CmdManager.SERVICE_UUID;
        command.characteristicUuid = CmdManager.WRITE_UUID;
        // WRITE_NO_RESPONSE and both UUIDs are set up front, so sendCommand's defaults do not
        // apply, but the data still goes through the frame check and may be queued.
        command.type = Command.CommandType.WRITE_NO_RESPONSE;
        command.data = data;
        command.packetSize = 20;//限制一次只能20byte
        command.tag = "sendUIBytes";
        sendCommand(command);
    }

    @Override
    public void sendData(byte[] data, OnProgerssListener l) {

        UIupdate update = UIupdate.getInstance();
        // While the UIupdate singleton still has data to send, it is reused and the new data is
        // ignored; otherwise a new UIupdate is built for this data.
        if (update == null || !update.hasMoreData()) {
            update = new UIupdate(this, data);
        }
        update.setProgressListener(l);
        // Sending starts with the header, and progress goes to the listener set just above.
        update.sendHeader();
    }

    @Override
    public void disconnect() {
        if (isDeviceNull()) {
            return;
        }
        device.disconnect();
    }

    @Override
    public void removeProgressListener(OnProgerssListener l) {
        if(isDeviceNull()){
            return;
        }
        // Forwards the listener to updateFirmware; nothing here detaches it.
        device.updateFirmware(l);
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        // Returns null rather than a status value when init has not run.
        if (isDeviceNull()) {
            return null;
        }
        return device.getStatus();
    }

    @Override
    public DeviceBean getDeviceBean() {
        // Name and address are refreshed from the device on each call; if deviceBean or device is
        // null, the field is returned as it is, possibly null.
        if (deviceBean != null && device != null) {
            deviceBean.setName(device.getDeviceName());
            deviceBean.setAddress(device.getAddress());
        }
        return deviceBean;
    }
}
