/*
 * Holds one process-wide Bluetooth LE link to a single device: init obtains the adapter, connect
 * opens a GATT connection, and the GATT callback discovers services before the link counts as
 * connected. Calls must go init, connect, then setNotification or initWriteCharacteristic, then
 * the send methods, since each step needs fields the previous one filled. A main-thread handler
 * enforces a connect timeout and a write-acknowledge timeout that GATT callbacks cancel.
 * Notifications and write acknowledgements go first to the single data listener, then to each
 * registered DeviceReponseObserver; connection results go to the callback passed to connect.
 */
package com.calsalio.nordicupgrade;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.hetbleotasdk.callback.ErrorCallback;
import com.calsalio.nordicupgrade.callback.BleDataListener;
import com.calsalio.nordicupgrade.callback.BleConnectCallback;
import com.calsalio.nordicupgrade.bean.BleGattConfig;
import com.calsalio.nordicupgrade.callback.DeviceReponseObserver;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages the Bluetooth LE connection and GATT reads and writes.
 */
@TargetApi(18)
public class BleManager implements BleConnectCallback, BleDataListener {
    //write delay
    public static final int WRITE_DELAY = 500;
    /**
     * Message code for the write-acknowledge watchdog: posted by sendCmdToCharacteristic, removed
     * in onCharacteristicWrite; if it fires first the data listener gets "write fail!".
     */
    private static final int WRITE_FAIL_WHAT = 0X05;
    private static final int TIMEOUT_WHAT = 0X06;  //timeout what
    /**
     * Default connect timeout in milliseconds: 10 * 1000 = 10000, so a connect whose services are
     * not discovered within 10 s is reported as "Time Out".
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;   //超时时间

    /**
     * Created eagerly when the class loads, so getInstance needs no locking; init must still be
     * called before connect.
     */
    private static BleManager INSTANCE = new BleManager();

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt gatt;                //bluetooth gatt
    private BluetoothDevice device;
    /**
     * Filled by setNotification or initWriteCharacteristic after service discovery; the send
     * methods refuse to write while the one they use is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    private BleDataListener dataListener;
    /**
     * Replaced on each connect, so only the most recent caller hears connection results.
     */
    private BleConnectCallback connectCallback;

    /**
     * Set true only in onConnected, after service discovery succeeds, not when the link first
     * reports connected; cleared in disconnect.
     */
    private boolean connected = false;         //connect state
    private int connectTimeout = CONNECT_TIMEOUT;        //connect time out
    /**
     * Milliseconds sendCmdToCharacteristic waits for a write acknowledgement before reporting
     * failure; 500 by default.
     */
    private int writeDelay = WRITE_DELAY;

    /**
     * Single worker thread handed out by getExecutor, so tasks submitted to it run one at a time
     * in submission order.
     */
    private ExecutorService executor;
    /**
     * Tasks that take the device's notifications and written data; a task registers as it runs.
     */
    private final java.util.List<DeviceReponseObserver> observers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so timeout and write-fail reports arrive on the main thread
     * whatever thread armed them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_WHAT:
                    // Only a link that never reached onConnected is torn down here; the failure is
                    // reported either way.
                    if (gatt != null && !connected) {
                        gatt.disconnect();
                        gatt.close();
                        gatt = null;
                        device = null;
                    }
                    onConnectFail("Time Out");
                    break;
                case WRITE_FAIL_WHAT:            //write fail
                    onWriteError("write fail!");
                    break;
            }
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private BleManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * ******************************************************
     * connect result call back
     * ******************************************************
     */
    @Override
    public void disconnect() {
        // Invoked from the GATT callback when the link reaches STATE_DISCONNECTED. It drops the
        // gatt and device so the next connect starts a fresh connectGatt.
        // 清除蓝牙缓存
        refreshGattCache();
        // The cache refresh runs before this because it needs the gatt object that is closed and
        // nulled here.
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;                 //Bluetooth Gatt
        device = null;               //Bluetooth Device
        connected = false;           //connect state
        if (connectCallback != null) {
            connectCallback.disconnect();
        }
    }

    @Override
    public void onConnected() {
        // Cancels the pending connect timeout so a later tick cannot report "Time Out" on a
        // working link.
        handler.removeMessages(TIMEOUT_WHAT);
        connected = true;
        if (null != connectCallback) {
            connectCallback.onConnected();
        }
    }

    @Override
    public void onWriteError(String error) {
        if (null != dataListener) {
            dataListener.onWriteError(error);
        }
    }

    @Override
    public void onConnectFail(String error) {
        if (null != connectCallback) {
            connectCallback.onConnectFail(error);
        }
    }

    @Override
    public void notifyCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic) {
        if (null != dataListener) {
            dataListener.notifyCharacteristicChanged(gatt, characteristic);
        }
        // The listener is told before the observers; CopyOnWriteArrayList iterates a snapshot, so
        // an observer may unregister itself inside this callback without breaking the loop.
        for (DeviceReponseObserver observer : observers) {
            observer.onCharacteristicChanged(gatt, characteristic);
        }
    }

    @Override
    public void notifyDataWritten(byte[] data) {
        if (null != dataListener) {
            dataListener.notifyDataWritten(data);
        }
        // Each observer gets the acknowledged bytes, in registration order, after the data
        // listener.
        for (DeviceReponseObserver observer : observers) {
            observer.onResponse(data);
        }
    }

    /**
     * Returns the gatt being connected, or null when Bluetooth is off, the device is not in the
     * disconnected state, or reconnecting the retained gatt is refused; the actual outcome arrives
     * later through callback. Requires init to have set the adapter and manager.
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, final BleConnectCallback callback,
                                              boolean autoConnect) {
        if (device == null) {
            throw new NullPointerException("this BluetoothDevice or IConnectCallback is Null!");
        }
        // Stored before the enabled check so even the "Pls enable bluetooth!" failure reaches this
        // caller's callback.
        connectCallback = callback;
        //检查系统蓝牙是否打开
        if (!bluetoothAdapter.isEnabled()) {
            onConnectFail("Pls enable bluetooth!");
            return null;
        }
        //链接超时
        if (handler != null) {
            // Armed before the state checks; cleared by service discovery, onConnected or a
            // disconnect state change.
            Message msg = handler.obtainMessage(TIMEOUT_WHAT);
            handler.sendMessageDelayed(msg, connectTimeout);
        }

        int connectState = bluetoothManager.getConnectionState(device, BluetoothProfile
                .GATT);
        // A device already connecting, connected or disconnecting is left alone and no new gatt is
        // opened.
        if (connectState != BluetoothProfile.STATE_DISCONNECTED) {
            return null;
        }
        // Same address as the retained device with its gatt still held: reconnect through that
        // gatt instead of opening a second one.
        if (this.device != null && this.device.getAddress().equals(device.getAddress()) && gatt != null) {
            if (gatt.connect()) {
                return gatt;
            } else {
                return null;
            }
        }
        this.device = device;
        // gattCallback receives every later event for this link, starting with the connection
        // state change.
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        return gatt;
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.debug("onConnectionStateChange  status: " + status + " ,newState: " + newState + "  ,thread: " +
                    Thread.currentThread().getId());
            // A new link is not reported yet; discovery must finish, and onServicesDiscovered then
            // decides success or failure.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing the timeout here stops a later "Time Out" report after the link has
                // already ended.
                if (handler != null) {
                    handler.removeMessages(TIMEOUT_WHAT);
                }
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleLog.debug("onServicesDiscovered  status: " + status);
            if (handler != null) {
                handler.removeMessages(TIMEOUT_WHAT);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The gatt field is also assigned in connect. The read, write and notification
                // methods need discovery to have completed first.
                BleManager.this.gatt = gatt;
                BleManager.this.onConnected();
            } else {
                BleManager.this.onConnectFail("Connect Fail");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
                status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            byte[] result = characteristic.getValue();
            // An acknowledgement without a value is reported as an error, and the watchdog is
            // cleared before returning.
            if (result == null) {
                BleManager.this.handler.removeMessages(WRITE_FAIL_WHAT);
                BleManager.this.onWriteError("write return null");
                return;
            }
            BleLog.debug("onCharacteristicWrite data:" + HexUtil.toHexString(result));
            // A failed status reaches only the data listener; a success forwards the written bytes
            // to the listener and observers.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleManager.this.onWriteError("write characteristic fail");
            } else {
                BleManager.this.notifyDataWritten(result);
            }
            BleManager.this.handler.removeMessages(WRITE_FAIL_WHAT);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            byte[] result = characteristic.getValue();
            BleLog.debug("onCharacteristicChanged data:" + HexUtil.toHexString(result));
            // Notifications are forwarded directly from the GATT callback, without passing through
            // the main-thread handler.
            BleManager.this.notifyCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            BleLog.debug("onDescriptorWrite  status: " + status + ", data:" + HexUtil.toHexString(descriptor.getValue()));
            // A failed descriptor write, such as the notification enable in setNotification,
            // reaches the connect callback as a connect failure.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleManager.this.onConnectFail("Write Descriptor Fail!");
            }
        }
    };

    public void disableBluetooth() {
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.disable();
        }
    }

    /**
     * disconnect the gatt
     */
    public void disconnectDevice() {
        // Only requests the disconnect; clearing gatt, device and connected happens later in
        // disconnect() when the STATE_DISCONNECTED callback arrives.
        if (bluetoothAdapter == null || device == null) {
            return;
        }
        int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile
                .GATT);
        if (gatt != null && connectionState != BluetoothGatt.STATE_DISCONNECTED) {
            gatt.disconnect();
        }
    }

    public void enableBluetooth() {
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.enable();
        }
    }

    /**
     * Get the characteristic object,if there is a characteristic object of UUID in the
     * service object of the UUID.
     */
    public BluetoothGattCharacteristic getCharacteristic(BleGattConfig ucConfig, String characterUUID) {
        // Needs a connected gatt; returns null when either the service or the characteristic is
        // absent, and UUID.fromString throws IllegalArgumentException for a malformed string.
        BluetoothGattService service = gatt.getService(UUID.fromString(ucConfig
                .getServiceUuid()));
        BluetoothGattCharacteristic characteristic = null;
        if (service != null) {
            characteristic = service.getCharacteristic(UUID.fromString(characterUUID));
        }
        return characteristic;
    }

    /**
     * Get the count of service
     */
    public int getServiceCount() {
        return gatt.getServices().size();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Set the notification for bluetooth characteristic.
     *
     * @param enable : true,on notification
     */
    public boolean setNotification(boolean enable, BleGattConfig config,
                                   ErrorCallback callback) {
        // Stays false when there is no gatt, so the method then returns false without calling the
        // error callback.
        boolean writeSuccess = false;
        if (gatt != null) {
            BleLog.debug("Characteristic set notification value: " + enable);
            BluetoothGattService service = gatt.getService(UUID.fromString(config
                    .getServiceUuid()));
            if (service == null) {
                if (callback != null) {
                    callback.onError("Null Server");
                }
                return false;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic
                    (UUID
                            .fromString(config.getNotifyUuid
                                    ()));
            if (characteristic == null) {
                if (callback != null) {
                    callback.onError("Null Characteristic");
                }
                return false;
            }
            // Kept so sendCmdByNotifyCharacteristic can later write through this same
            // characteristic.
            notifyCharacteristic = characteristic;
            // This result becomes the return value unless the write characteristic lookup below
            // fails.
            writeSuccess = gatt.setCharacteristicNotification(
                    notifyCharacteristic,
                    enable);

            // 向 characteristic 的 descriptor 中写入值才会真正激活蓝牙使用 notify

            if (enable) {
                BluetoothGattDescriptor clientConfig = characteristic.getDescriptor
                        (UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (clientConfig != null) {
                    // config.indication selects indications over notifications; the outcome of
                    // writeDescriptor arrives later in onDescriptorWrite, and disabling skips the
                    // descriptor write entirely.
                    if (config.indication) {
                        clientConfig.setValue(BluetoothGattDescriptor
                                .ENABLE_INDICATION_VALUE);
                    } else {
                        clientConfig.setValue(BluetoothGattDescriptor
                                .ENABLE_NOTIFICATION_VALUE);
                    }
                    gatt.writeDescriptor(clientConfig);
                    BleLog.debug("Characteristic set notification is Success!");
                }
            }

            // Resolved from the same service even when enable is false; if missing, false is
            // returned although notification has already been changed.
            writeCharacteristic = service.getCharacteristic(UUID.fromString(config.getWriteUuid()));
            if (writeCharacteristic == null) {
                if (callback != null) {
                    callback.onError("Null Write Characteristic");
                }
                return false;
            }
        }
        return writeSuccess;
    }

    public boolean sendCmdToCharacteristic(byte[] cmd, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            onWriteError("characteristic is null sendCmdToBleDevice fail");
            return false;
        }
        characteristic.setValue(cmd);
        // Once the write is queued the watchdog is armed: without an onCharacteristicWrite within
        // writeDelay, 500 ms by default, the listener gets "write fail!".
        if (gatt.writeCharacteristic(characteristic)) {
            handler.sendEmptyMessageDelayed(WRITE_FAIL_WHAT, writeDelay);
        } else {
            onWriteError("write fail");
            return false;
        }
        return true;
    }

    /**
     * Writes the command through the write characteristic.
     */
    public boolean sendCmdByWriteCharacteristic(byte[] cmd) {
        // Unlike sendCmdToCharacteristic, no watchdog is armed here, so a missing acknowledgement
        // produces no error.
        if (writeCharacteristic == null) {
            onWriteError("characteristic is null sendCmdToBleDevice fail");
            return false;
        }
        writeCharacteristic.setValue(cmd);
        boolean result = gatt.writeCharacteristic(writeCharacteristic);
        if (!result) {
            onWriteError("write fail");
            return false;
        }
        return true;
    }

    /**
     * Writes the command through the notify characteristic.
     */
    public boolean sendCmdByNotifyCharacteristic(byte[] cmd) {
        // notifyCharacteristic is set only by setNotification, so that must have run first.
        if (notifyCharacteristic == null) {
            onWriteError("characteristic is null sendCmdToBleDevice fail");
            return false;
        }
        notifyCharacteristic.setValue(cmd);
        boolean result = gatt.writeCharacteristic(notifyCharacteristic);
        if (!result) {
            onWriteError("write fail");
            return false;
        }
        return true;
    }

    /**
     * Must precede connect, which reads bluetoothAdapter and bluetoothManager; an adapter found
     * off is asked to turn on.
     */
    public void init(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Check if the device is connected
     *
     * @return true :connected/ false: disconnect
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 清除蓝牙缓存
     */
    public synchronized boolean refreshGattCache() {
        try {
            // refresh is looked up by reflection; a missing method or a failing invoke is logged
            // and yields false, as does having no gatt.
            final Method bluetoothGattMethod = BluetoothGatt.class.getMethod("refresh");
            if (bluetoothGattMethod != null && gatt != null) {
                boolean result = (Boolean) bluetoothGattMethod.invoke(gatt);
                BleLog.debug("Refreshing result: " + result);
                return result;
            }
        } catch (Exception e) {
            BleLog.error("An exception occurred while refreshing device", e);
        }
        return false;
    }

    /**
     * A null listener is refused and the current one stays; clearDataListener removes it instead.
     */
    public boolean setDataListener(BleDataListener listener) {
        if (null != listener) {
            dataListener = listener;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Release reference
     */
    public void release() {
        // Disconnect is only requested; the later STATE_DISCONNECTED callback still runs
        // disconnect(), but with connectCallback cleared no caller hears it. The data listener and
        // observers stay registered.
        this.context = null;
        if (gatt != null) {
            gatt.disconnect();
        }
        if (connectCallback != null) {
            connectCallback = null;
        }
    }

    /**
     * 初始化write_characteristic
     */
    public boolean initWriteCharacteristic(BleGattConfig ucConfig, ErrorCallback
            callback) {
        // Resolves only the write characteristic, without touching notifications, for callers that
        // just send commands.
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(ucConfig
                    .getServiceUuid()));
            if (service == null) {
                if (callback != null) {
                    callback.onError("Null Server");
                }
                return false;
            }
            writeCharacteristic = service.getCharacteristic(UUID.fromString
                    (ucConfig.getWriteUuid()));
            if (writeCharacteristic == null) {
                if (callback != null) {
                    callback.onError("Null Write Characteristic");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 清除 dataListener 监听器
     */
    public void clearDataListener() {
        this.dataListener = null;
    }

    /**
     * Adds a task to the observers of device data; a task already registered is not added twice.
     */
    public void registerObserver(DeviceReponseObserver observer) {
        // The contains check keeps one entry per observer, so registering twice does not double
        // its callbacks.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DeviceReponseObserver observer) {
        observers.remove(observer);
    }

    /**
     * Writes a task's command through the write characteristic.
     */
    public boolean write(byte[] cmd) {
        // Goes through sendCmdByWriteCharacteristic, so no write watchdog is armed.
        return sendCmdByWriteCharacteristic(cmd);
    }
}
