/*
 * Holds one process-wide GATT connection to the band. The constructor links CmdHandler,
 * SyncCmdQueue, CmdManager and BandD3Parser to each other. A connect leads through GattCallback to
 * service discovery, which rebuilds the command manager and then hands it to statusCallbacks.
 * Later GATT read, write and notification events are passed on to CmdHandler. The fields gatt,
 * status, retries and userDisconnect are shared between the public calls and the GATT callback
 * thread. release drops the singleton, so the next getInstance builds a new one.
 */
package com.android.mltcode.blecorelib.imp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.decode.BandD3Decoder;
import com.android.mltcode.blecorelib.decode.BandD3Parser;
import com.android.mltcode.blecorelib.decode.CmdBean;
import com.android.mltcode.blecorelib.decode.OnDecoder;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.listener.DeviceControl;
import com.android.mltcode.blecorelib.listener.IConnectListener;
import com.android.mltcode.blecorelib.listener.OnCheckOtaListener;
import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.ICmdCallback;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.mode.OtaState;
import com.android.mltcode.blecorelib.mode.UpdateType;
import com.android.mltcode.blecorelib.settings.Settings;
import com.android.mltcode.blecorelib.utils.DebugLogger;

/**
 * The band's GATT connection: connects, discovers the D3 service, enables its notifications
 * (decoded by BandD3Decoder and dispatched by BandD3Parser), sets the band's clock and runs
 * commands through CmdHandler; frame commands of the sync range go through cmdQueue. After an
 * unexpected disconnect it reconnects up to the retry count saved by BleDevice.setAutoConnect.
 */
public class Device implements DeviceControl<ICmdCallback> {
    private static final String TAG = "Device";
    /**
     * Cleared by release; getInstance then creates a new instance.
     */
    private static Device instance;

    private final Context context;
    private final CmdHandler cmdHandler;
    public final SyncCmdQueue cmdQueue;
    private final CmdManager cmdManager;
    private final BandD3Parser parser = new BandD3Parser();
    private final BluetoothGattCallback gattCallback = new GattCallback();

    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * Changed only through setStatus, so the listener sees every transition.
     */
    private IBleDevice.DeviceStatus status = IBleDevice.DeviceStatus.NONE;
    private IConnectListener connectListener;
    private ICmdCallback statusCallbacks;
    /**
     * Even when true, a reconnect also needs the auto-connect settings read in
     * onConnectionStateChange.
     */
    private boolean autoConnect = true;
    /**
     * Set by disconnect and reset by each new connect; while set, a disconnect is not followed by
     * a reconnect.
     */
    private boolean userDisconnect;
    /**
     * Counts reconnect attempts since the last successful connection.
     */
    private int retries;

    private Device(Context context) {
        // The singleton keeps the application context when there is one and falls back to the
        // given context otherwise.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Settings must be attached before the auto-connect keys are read on disconnect.
        Settings.getInstance().attach(this.context);
        cmdHandler = new CmdHandler(this);
        cmdQueue = new SyncCmdQueue(cmdHandler);
        // This is a two-way link: the queue holds the handler, and the handler's syncManager
        // points back to the queue.
        cmdHandler.syncManager = cmdQueue;
        cmdManager = new CmdManager(this);
        parser.setCmdHandler(cmdHandler);
    }

    /**
     * The lock makes concurrent first calls build a single instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized Device getInstance(Context context) {
        if (instance == null) {
            instance = new Device(context);
        }
        return instance;
    }

    BluetoothGatt getGatt() {
        return gatt;
    }

    ICmdCallback getStatusCallbacks() {
        return statusCallbacks;
    }

    private void setStatus(IBleDevice.DeviceStatus status) {
        this.status = status;
        if (connectListener != null) {
            connectListener.onStatusChanged(status);
        }
    }

    public IBleDevice.DeviceStatus getStatus() {
        return status;
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice, BluetoothGattCallback callback) {
        // Any previous client is closed first, so only one GATT client is open at a time.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        device = bluetoothDevice;
        userDisconnect = false;
        setStatus(IBleDevice.DeviceStatus.CONNECTING);
        // Passing false asks for a direct connection; the callback is the caller's, while internal
        // reconnects pass gattCallback.
        gatt = bluetoothDevice.connectGatt(context, false, callback);
        // A null client is reported as an error, but the status stays CONNECTING.
        if (gatt == null && connectListener != null) {
            connectListener.onConnectError("connectGatt failed");
        }
    }

    @Override
    public void connectByAddress(String address, BluetoothGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case colon-separated MAC format.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            if (connectListener != null) {
                connectListener.onConnectError("cannot connect to " + address);
            }
            return;
        }
        connectDevice(adapter.getRemoteDevice(address), callback);
    }

    @Override
    public void sendCommandWithReply(OnReplyCallback callback, Command command) {
        cmdHandler.handleCommand(callback, command);
    }

    @Override
    public void sendCommand(Command command) {
        cmdHandler.handleCommand(null, command);
    }

    public void enableNotify(OnReplyCallback callback, Command command) {
        cmdHandler.handleCommand(callback, command);
    }

    @Override
    public void disconnect() {
        // The flag is set before disconnecting so the DISCONNECTED callback sees it and skips the
        // reconnect.
        userDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public void release() {
        disconnect();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Clearing runs after the connection is closed, so waiting commands get onCheckReply; the
        // singleton is dropped last.
        cmdHandler.clear();
        // Uses the same lock as the static synchronized getInstance.
        synchronized (Device.class) {
            instance = null;
        }
    }

    @Override
    public void setStatusCallbacks(ICmdCallback statusCallbacks) {
        this.statusCallbacks = statusCallbacks;
    }

    @Override
    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    public String getDeviceName() {
        return device == null ? null : device.getName();
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    /**
     * No firmware server serves this library here, so a check always ends in ERROR with the
     * reason.
     */
    public void checkOtaVersion(String channelId, String productId, UpdateType updateType, OnCheckOtaListener listener) {
        if (listener != null) {
            listener.onOtaChecked(OtaState.ERROR, "no firmware server for channel " + channelId + ", product " + productId);
        }
    }

    /**
     * Firmware can only be sent once it is in hand (BleDevice.sendData); with no firmware server
     * a download reports its error to the listener.
     */
    public void downloadFirmware(UpdateType updateType, OnProgerssListener listener) {
        if (listener != null) {
            listener.onError("no firmware server for " + updateType);
        }
    }

    public void updateFirmware(OnProgerssListener listener) {
        // With no update type, the error message reads "null".
        downloadFirmware(null, listener);
    }

    private final class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int gattStatus, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A positive count means this connection came from an auto-reconnect, so success
                // is reported along with the number of attempts.
                if (retries > 0) {
                    BleDevice.getInstance().notifyAutoConnect(true, retries);
                }
                retries = 0;
                if (statusCallbacks != null) {
                    statusCallbacks.onConnected();
                }
                setStatus(IBleDevice.DeviceStatus.CONNECTED);
                // The listener sees CONNECTED and then DISCOVERSERVICESING straight after it.
                setStatus(IBleDevice.DeviceStatus.DISCOVERSERVICESING);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Waiting commands are told before the disconnect is reported.
                cmdHandler.clear();
                if (statusCallbacks != null) {
                    statusCallbacks.onDisconnected();
                }
                setStatus(IBleDevice.DeviceStatus.DISCONNECT);
                // Both keys default to off and 0, so nothing reconnects until they are saved. With
                // the flag on and a count of 3, reconnects happen as retries 1, 2 and 3 and then
                // stop; a successful connection resets the count.
                boolean reconnect = autoConnect && !userDisconnect && device != null
                        && Settings.getInstance().getBoolean("key_auto_connect", false)
                        && retries < Settings.getInstance().getInt("key_auto_connect_cout", 0);
                if (reconnect) {
                    retries++;
                    BleDevice.getInstance().notifyAutoConnect(false, retries);
                    // Reconnects always use the internal callback, whatever callback the first
                    // connect was given.
                    connectDevice(device, gattCallback);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int gattStatus) {
            // On failure the status stays DISCOVERSERVICESING and the manager is not rebuilt.
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                if (statusCallbacks != null) {
                    statusCallbacks.onErrorCode("discoverServices", gattStatus);
                }
                return;
            }
            // Each decoded frame goes to the parser's dispatch.
            OnDecoder onDecoder = new OnDecoder() {
                @Override
                public void onDecode(CmdBean cmdBean) {
                    parser.dispatch(cmdBean);
                }
            };
            cmdManager.setDecoder(new BandD3Decoder(onDecoder));
            cmdManager.removeDecoder(new BandD3Decoder(onDecoder));
            // The manager is rebuilt on every successful discovery, including after a reconnect,
            // before statusCallbacks receive it.
            cmdManager.release();
            cmdManager.init();
            if (statusCallbacks != null) {
                statusCallbacks.onServicesDiscovered();
                statusCallbacks.onCmdManagerReady(cmdManager);
            }
            setStatus(IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            cmdHandler.onCharacteristicChanged(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int gattStatus) {
            // Writes go through onCharacteristicWrite so that chunked writes can continue.
            cmdHandler.onCharacteristicWrite(g, characteristic, gattStatus);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int gattStatus) {
            // A read has a single reply, so its result goes straight to onResult.
            cmdHandler.onResult(characteristic, gattStatus);
        }
    }
}
