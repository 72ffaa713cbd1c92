/*
 * Keeps one process-wide Bluetooth LE link to a saved watch and passes its events on to registered
 * listeners. init binds the application context, registers an adapter on/off receiver, and creates
 * the protocol object and the command queue. connect reads the saved device, builds or reuses a
 * GattDevice and attaches deviceListener, whose callbacks move connectState between 0, 1, 2 and 3;
 * once connected, onConnectedReady enables notifications and tells AConnectionListener instances.
 * Bytes from the watch go to the protocol object, which writes and reads back through
 * deviceManager and reports decoded events through notificationListener to ANotificationListener
 * instances. init should run first, since connect, saveBleDevice and onConnectedReady pass the
 * stored context to BluetoothLeDeviceStorage.
 */
package com.alvalin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.blecore.common.BleConfig;
import com.alvalin.blecore.common.BleExceptionCode;
import com.alvalin.blecore.common.UUIDStorage;
import com.alvalin.blecore.device.readwrite.Command;
import com.alvalin.blecore.exception.BleException;
import com.alvalin.blecore.exception.ConnectException;
import com.alvalin.blecore.gatt.DeviceListener;
import com.alvalin.blecore.gatt.GattConnection;
import com.alvalin.blecore.gatt.GattDevice;
import com.alvalin.blecore.gatt.ReadCallback;
import com.alvalin.blecore.listener.AConncetStateLinstener;
import com.alvalin.blecore.listener.AConnectionListener;
import com.alvalin.blecore.listener.ANotificationListener;
import com.alvalin.blecore.listener.IBaseListener;
import com.alvalin.blecore.model.BluetoothLeDevice;
import com.alvalin.blecore.model.BluetoothLeDeviceStorage;
import com.alvalin.blecore.scan.ScanBase;
import com.alvalin.blecore.util.ByteUtils;
import com.alvalin.future.FailCallback;
import com.alvalin.future.Future;
import com.alvalin.future.FutureUtils;
import com.alvalin.future.Promise;
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.IPaceNotificationListener;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.AlvalinDeviceProtocal;
import com.alvalin.protocal.model.health.AutoUpdateData;
import com.alvalin.protocal.utils.Logger;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.msgpack.value.Value;

public class SmartBle {

    private static final String LOG_TAG = "SmartBle";
    /**
     * Timeout that removeBond hands to GattDevice.unbond: 10000 ms, that is 10 s.
     */
    private static final long DEFAULT_TIMEOUT_MS = 10000L;
    /**
     * Application context kept from the first init call that gets a non-null argument; later init
     * calls leave it unchanged.
     */
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Current link object: built in doConnectInner or onConnectedReady, dropped and rebuilt when
     * the saved address changes, and set to null by onMtuChanged when its status is 0.
     */
    private GattDevice gattDevice;
    /**
     * Created once by initProtocol and kept for the life of the singleton; every incoming
     * characteristic value is handed to it.
     */
    private IPaceProtocal protocol;
    /**
     * Replaced with a new queue on each init call; released when the adapter turns off and in
     * onMtuChanged.
     */
    private PaceCmdQueue cmdQueue;
    /**
     * True from the moment onConnectedReady enables notifications until close or onMtuChanged
     * clears it.
     */
    private boolean connectPending = false;
    /**
     * Only stored and passed to GattDevice.setLogEnabled by setKeepAlive.
     */
    private boolean keepAlive = false;
    /**
     * The copy-on-write set lets each dispatch loop iterate over a snapshot, so a listener may
     * register or unregister from inside a callback without a ConcurrentModificationException.
     * Each loop picks listeners by instanceof, so one object implementing several listener types
     * receives each kind of event.
     */
    private final Set<IBaseListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Stored and returned through its accessors; the reconnect when the adapter turns on is gated
     * by hasPaired, not by this flag.
     */
    private boolean autoConnect = true;
    /**
     * Static, so it is shared across the process; while it is true, the adapter turning on
     * triggers connect().
     */
    private static boolean hasPaired = false;
    private static BleConfig bleConfig = BleConfig.getInstance();
    // 0: disconnected, 1: connecting, 2: connected, 3: set by DeviceListener.onReady
    private int connectState = 0;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private SmartBle() {

    }

    /**
     * Data can go to the watch only while the adapter is on; GattConnection refuses commands
     * otherwise.
     */
    public boolean getDataEnable() {
        // Uses the default adapter rather than the stored one, so it works before init; a null
        // adapter, on hardware without Bluetooth, yields false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Delegates to the static Promise.setLooper, so the setting is not held by this SmartBle
     * object.
     */
    public void setCallbackLooper(Looper looper) {
        Promise.setLooper(looper);
    }


    /**
     * The holder class is loaded on the first call, so the instance, and with it the Handler
     * field, is created lazily, and the JVM's class initialization makes this thread-safe.
     */
    public static SmartBle getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SmartBle INSTANCE = new SmartBle();
    }

    /**
     * Each constant carries the int that setDeviceType passes to UUIDStorage.setForcedIndex:
     * LANJING gives 0, BOHAI gives 1.
     */
    public enum DeviceType {
        DEVICE_TYPE_LANJING(0),
        DEVICE_TYPE_BOHAI(1);

        DeviceType(int ordinal) {
            this.data = ordinal;
        }

        int data = 0;

        public int getData() {
            return data;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * first getInstance call must come from a thread with a Looper, or construction throws;
     * receiver work is posted onto that thread.
     */
    private Handler handler = new Handler();

    // 监听蓝牙开关
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            final int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
            Logger.info(LOG_TAG, "onReceive. state = " + state + ", prevState = " + prevState);
            // Broadcasts whose new and previous state match are dropped; EXTRA defaults of -1 on
            // both sides would also be dropped here.
            if (state != prevState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the final ON and OFF states act; the TURNING_ON and TURNING_OFF
                        // steps fall through both branches and do nothing.
                        if (state == BluetoothAdapter.STATE_ON) {
                            onBluetoothTurnedOn();
                        } else if (state == BluetoothAdapter.STATE_OFF) {

                            Logger.info(LOG_TAG, "BluetoothAdapter.STATE_OFF");
                            // Resets to 0 so a later connect() is not turned away by its
                            // connectState != 0 guard.
                            connectState = 0;
                            if (getCmdQueue() != null) {
                                getCmdQueue().release();
                            }
                            // Adapter-off is reported to connection listeners through
                            // onServicesDiscovered, the same call close and onMtuChanged make.
                            for (IBaseListener listener : listeners) {
                                if (listener instanceof AConnectionListener)
                                    ((AConnectionListener) listener).onServicesDiscovered();
                            }

                        }
                    }

                });
            }
        }
    };

    /**
     * Runs on the handler thread after STATE_ON; it reconnects only when hasPaired is set, so an
     * unpaired app stays idle.
     */
    private void onBluetoothTurnedOn() {
        Logger.info(LOG_TAG, "Bluetooth was turned on. Lets retry the whole connection, mDevice = " + gattDevice);
        getInstance();
        if (isHasPaired()) {
            connect();
        } else {
            Logger.info(LOG_TAG, "BluetoothTurnedOn but  haspaired == false, so do nothing.");
        }
    }

    /**
     * Static and independent of init; the index is passed to UUIDStorage before later UUID
     * lookups.
     */
    public static void setDeviceType(DeviceType type) {
        UUIDStorage.setForcedIndex(type.getData());
    }

    public static boolean isHasPaired() {
        return hasPaired;
    }

    public static void setHasPaired(boolean haspaired) {
        Logger.info(LOG_TAG, "setHasPair: mHasPair = " + haspaired);
        SmartBle.hasPaired = haspaired;
    }

    /**
     * Reads an Android system property by reflection; on any failure, such as the hidden class or
     * method being absent, it returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            // The null receiver works because SystemProperties.get is a static method.
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    /**
     * 初始化蓝牙module
     */
    public void init(Context context) {
        // The null check on this.context makes the manager lookup and receiver registration happen
        // once; a null argument skips this block but the rest of init still runs.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // Registration runs once, on the application context, and lives as long as the process.
            this.context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        // A no-op after the first call, since initProtocol only builds the protocol while it is
        // null.
        initProtocol();
        String product = getSystemProperty("ro.product.model", "");
        String brand = getSystemProperty("ro.product.brand", "");
        Logger.info(LOG_TAG, "init:product = " + product + ", brand = " + brand);
        // For a few phone models, matched on ro.product.model and, for some, ro.product.brand, MTU
        // requests are turned off on the static GattConnection flag; nothing here sets it back to
        // true.
        if (product != null
                && (product.equalsIgnoreCase("OPPO A59s") || product.equalsIgnoreCase("vivo x7"))) {
            GattConnection.requestMtuEnabled = false;
        }
        if (product != null && product.equalsIgnoreCase("mx5") && brand != null && brand.equalsIgnoreCase("Meizu")) {
            GattConnection.requestMtuEnabled = false;
        }
        if (product != null && product.equalsIgnoreCase("ZUK Z1") && brand != null && brand.equalsIgnoreCase("ZUK")) {
            GattConnection.requestMtuEnabled = false;
        }
        // A new queue on every init call; getCmdQueue returns null until init has run at least
        // once.
        cmdQueue = new PaceCmdQueue();
    }

    public PaceCmdQueue getCmdQueue() {
        return cmdQueue;
    }

    /**
     * A null scanner is rejected with IllegalArgumentException instead of a NullPointerException.
     */
    public void startScan(ScanBase scanBase) {
        if (scanBase == null) {
            throw new IllegalArgumentException("this ScanBase is Null!");
        }
        scanBase.startScan();
    }

    /**
     * Stopping a scan means releasing the ScanBase.
     */
    public void stopScan(ScanBase scanBase) {
        if (scanBase == null) {
            throw new IllegalArgumentException("this ScanBase is Null!");
        }
        scanBase.release();
    }

    /**
     * Does nothing when no GattDevice exists yet; close and doConnectInner pass 0 instead of 4 to
     * disconnect.
     */
    public void disconnectDevice() {
        if (gattDevice != null) {
            gattDevice.disconnect(4);
        }
    }

    /**
     * removeBond passes null here before unbonding; connect later reads whatever was last stored.
     */
    public void saveBleDevice(BluetoothLeDevice bluetoothLeDevice) {
        BluetoothLeDeviceStorage.saveDevice(context, bluetoothLeDevice);
    }

    /**
     * Synchronized so two callers, such as the UI and the adapter-on path, cannot both pass the
     * state check and start two connections.
     */
    public synchronized void connect() {
        // 当蓝牙关闭时，此函数也可能被外面调用到；
        // 当蓝牙监听到手机蓝牙打开时，也会调用到此函数
        Logger.info(LOG_TAG, "connect:mBleState = " + connectState);
        Logger.warnWithThrowable(LOG_TAG, new Throwable());

        // Any state other than 0, connecting, connected or ready, ends the call, so repeated calls
        // while a link is live are harmless.
        if (connectState != 0) {
            Logger.debug(LOG_TAG, "connect:STATE_CONNECTED, so return!");
            return;
        }

        // Returns without touching connectState, so when the adapter later turns on,
        // onBluetoothTurnedOn can try again if hasPaired is set.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Logger.debug(LOG_TAG, "connect\uff1abluetooth is not enable, so return!");
            return;
        }

        Logger.info(LOG_TAG, "ui display onConnecting. because connect.");
        // Calling the listener's onDisconnected sets connectState to 1 and tells listeners a
        // connection is underway; because it runs before the device lookup, any further connect()
        // call returns at the first check.
        deviceListener.onDisconnected();

        BluetoothLeDevice mBleDevice = BluetoothLeDeviceStorage.getSavedDevice(context);
        Logger.info(LOG_TAG, "BleDevice = " + mBleDevice + ", BleDevice.getAddress() = "
                + (mBleDevice != null ? mBleDevice.getAddress() : "null"));
        // With no saved device or an empty address, onError sets connectState back to 0 and hands
        // listeners a ConnectException with errorTimeout.
        if (mBleDevice == null || mBleDevice.getAddress().isEmpty()) {
            Logger.info(LOG_TAG, "ui display onDisconnected, BluetoothLeDevice \u5bf9\u8c61\u4e3a\u7a7a\u6216\u8005\u5730\u5740\u4e3a\u7a7a");
            deviceListener.onError(new ConnectException(BleExceptionCode.errorTimeout));
        } else {
            doConnectInner(mBleDevice);
        }
    }

    /**
     * Reached only from connect(), with a saved device whose address is non-empty.
     */
    private void doConnectInner(BluetoothLeDevice mBleDevice) {
        // 当蓝牙关闭，此函数必然不会被调用
        Logger.info(LOG_TAG, "doConnectInner:mBleState = " + connectState);
        BluetoothDevice remoteBle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBleDevice.getAddress());
        if (remoteBle == null) {
            Logger.info(LOG_TAG, "ui display onDisConnected. because\u521b\u5efaremoteBle \u5931\u8d25");
            deviceListener.onError(new ConnectException(BleExceptionCode.errorDisconnected));
        } else {
            // An existing GattDevice is reused only while it still points at the current saved
            // address; otherwise it is dropped and rebuilt from remoteBle.
            if (null != gattDevice && !remoteBle.getAddress().equals(String.valueOf(gattDevice.getAddress()))) {
                gattDevice.removeListener(deviceListener);
                gattDevice.disconnect(0);
                gattDevice = null;
            }
            if (null == gattDevice) {
                // The timeout callback is handed in so an overlong attempt disconnects and
                // notifies listeners.
                gattDevice = new GattDevice(context, remoteBle, connectTimeoutCallback);
            }

            gattDevice.addListener(deviceListener);
            gattDevice.connect();
        }
    }

    /**
     * On an overlong connection attempt it disconnects the device and reports to connection
     * listeners through onReady.
     */
    private GattDevice.IConnecitonTooLongTimeCallback connectTimeoutCallback = new GattDevice.IConnecitonTooLongTimeCallback() {
        @Override
        public void onConnectionTooLong() {
            disconnectDevice();
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onReady();
                }
            }
        }
    };

    public GattDevice getGattDevice() {
        return gattDevice;
    }

    public IPaceProtocal getProtocol() {
        return protocol;
    }

    /**
     * Only state 2 counts as connected; state 3, set by deviceListener.onReady, returns false
     * here.
     */
    public boolean isConnected() {
        Logger.info(LOG_TAG, "isConnect:mBleState = " + connectState);
        return connectState == 2;
    }

    public void setProtocol(IPaceProtocal protocol) {
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public static BleConfig getConfig() {
        return bleConfig;
    }

    /**
     * The contains check only picks which message to log, since the set already ignores
     * duplicates.
     */
    public void registerListener(IBaseListener listener) {
        if (!listeners.contains(listener)) {
            Logger.info(LOG_TAG, "registerListener " + listener.getClass());
            listeners.add(listener);
        } else {
            Logger.warn(LOG_TAG, listener.getClass() + " has been registered");
        }
    }

    /**
     * Removing an unregistered listener just logs a warning.
     */
    public void unregisterListener(IBaseListener listener) {
        if (listeners.contains(listener)) {
            Logger.info(LOG_TAG, "unregisterListener " + listener.getClass());
            listeners.remove(listener);
        } else {
            Logger.warn(LOG_TAG, listener.getClass() + " has been unregistered");
        }
    }

    /**
     * Logs a stack trace on every call, so frequent polling fills the log.
     */
    public int getConnectState() {
        Logger.warnWithThrowable(LOG_TAG + "getConnectState:mBleState = " + connectState, new Throwable());
        return connectState;
    }

    /**
     * Clears the saved device before anything else, so the next connect() finds nothing to connect
     * to even if unbonding fails.
     */
    public Future<Void> removeBond() {
        saveBleDevice(null);
        try {
            Logger.info(LOG_TAG, "Removing bonding for " + (gattDevice != null ? gattDevice.getAddress() : "null"));
            // With no GattDevice this throws a NullPointerException, which the catch turns into a
            // failed Future.
            gattDevice.removeBond();
        } catch (Exception ex) {
            Logger.debug(LOG_TAG, "Removing bond failed : " + ex);
            return FutureUtils.failed(ex);
        }
        // On success the caller gets unbond's Future, which gives up after DEFAULT_TIMEOUT_MS.
        return gattDevice.unbond(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Reports a pending link to connection listeners through onServicesDiscovered only once, since
     * the flag is cleared first, then disconnects with status 0.
     */
    public void close() {
        Logger.warnWithThrowable(LOG_TAG + "close begin!", new Throwable());

        if (connectPending) {

            connectPending = false;
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onServicesDiscovered();
                }
            }
        }
        if (gattDevice != null) {
            gattDevice.disconnect(0);
        }
    }

    /**
     * Applies only to the current GattDevice; one created later is not given the flag here.
     */
    public void setKeepAlive(boolean alive) {
        keepAlive = alive;
        if (gattDevice != null) {
            gattDevice.setLogEnabled(keepAlive);
        }
    }

    /**
     * Called from deviceListener.onConnected after connectState becomes 2; it makes sure the
     * protocol exists before incoming data can reach it.
     */
    private void onConnectedReady() {
        initProtocol();
        Logger.info(LOG_TAG, "onConnectedReady:mDevice = " + gattDevice);
        // If the device object was dropped in the meantime, it is rebuilt from the saved address;
        // with nothing saved, the method only logs.
        if (gattDevice == null) {
            BluetoothLeDevice tempBleDevice = BluetoothLeDeviceStorage.getSavedDevice(context);
            BluetoothDevice tempRemoteDevice = null;
            if (tempBleDevice != null && !tempBleDevice.getAddress().isEmpty()) {
                tempRemoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(tempBleDevice.getAddress());
            } else {
                Logger.debug(LOG_TAG, "onConnectedReady:tempBleDevice = null or getAddress is null.");
            }

            if (tempRemoteDevice != null) {
                gattDevice = new GattDevice(context, tempRemoteDevice, connectTimeoutCallback);
            } else {
                Logger.debug(LOG_TAG, "onConnectedReady:tempRemoteDevice = null.");
            }
        }
        if (gattDevice != null) {
            // Notifications are enabled on the service UUID with the write characteristic, and
            // listeners hear onConnected only after this call.
            gattDevice.enableNotify(UUIDStorage.getServiceUuid(), UUIDStorage.getWriteUuid());
            connectPending = true;
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onConnected();
                }
            }
        } else {
            Logger.debug(LOG_TAG, "onConnectedReady:mDevice == null.");
        }

    }

    /**
     * The protocol's only route to the hardware: reads, writes and MTU queries all go through the
     * current gattDevice, which is looked up on each call so a rebuilt device is picked up.
     */
    private IPaceProtocal.IBleDeviceManager deviceManager = new IPaceProtocal.IBleDeviceManager() {


        @Override
        public void readCharacteristic(String tag, int timeout, final IPaceProtocal.ICallback<byte[]> cb) {
            if (gattDevice == null) {
                cb.onFailed(new RuntimeException("gatt device is null"));
                return;
            }

            gattDevice.readCharacteristic(UUIDStorage.getServiceUuid(), UUIDStorage.getIndicateUuid(), new ReadCallback() {
                @Override
                public boolean onRead(byte[] data) {
                    // The boolean from the protocol callback is returned unchanged to
                    // ReadCallback.
                    return cb.onSuccess(data);
                }

                @Override
                public void onError(Throwable e) {
                    cb.onFailed(e);
                }
            }, tag);
        }

        @Override
        public int getMtu() {
            return gattDevice != null ? gattDevice.getMtu() : 23; // 23 is default mtu
        }

        @Override
        public void writeCharacteristic(String tag, int protocol, byte[] data, final IPaceProtocal.ICallback cb) {
            if (gattDevice == null) {
                cb.onFailed(new RuntimeException("mDevice is null"));
                // With no device the write fails and close() runs, which reports a pending link as
                // ended.
                close();
                return;
            }
            Command command = new Command(tag, data);
            gattDevice.writeCommand(command)
                    .done(new SuccessCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            cb.onSuccess(null);
                        }
                    })
                    .fail(new FailCallback() {
                        @Override
                        public void onFail(Throwable t) {
                            cb.onFailed(t);
                        }
                    });
        }
    };

    /**
     * Receives GattDevice events and is the only writer of connectState apart from the adapter-off
     * handler.
     */
    private final DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onConnected() {
            connectState = 2;
            Logger.info(LOG_TAG, "onConnected:mIsBleConnectting = false");
            onConnectedReady();
        }

        @Override
        public void onDisconnected() {
            // Sets 1; connect() also calls this to mark a connection attempt as started.
            connectState = 1;
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onDisconnected();
                }
            }
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onReady() {
            // Sets 3, which isConnected does not count as connected and connect() still treats as
            // busy.
            connectState = 3;
        }

        // Resets connectState to 0, releases the command queue and reports onServicesDiscovered to
        // connection listeners whether or not a link was pending, clearing connectPending if it
        // was set.
        @Override
        public void onMtuChanged(int status) {
            connectState = 0;
            Logger.info(LOG_TAG, "onDisconnected:mIsBleConnectting = false, reason = " + status);

            if (getCmdQueue() != null) {
                getCmdQueue().release();
            }
            if (connectPending) {
                connectPending = false;

                for (IBaseListener listener : listeners) {
                    if (listener instanceof AConnectionListener) {
                        ((AConnectionListener) listener).onServicesDiscovered();
                    }
                }
            } else {
                for (IBaseListener listener : listeners) {
                    if (listener instanceof AConnectionListener) {
                        ((AConnectionListener) listener).onServicesDiscovered();
                    }
                }
            }


            Logger.info(LOG_TAG, "onDisconnected:mDevice = " + gattDevice + ", reason = " + status + ", mListener = " + listeners);

            // With status 0 the device object is dropped, so the next connect() builds a fresh
            // one; any other status keeps it for reuse when the address still matches.
            if (gattDevice != null && status == 0) {
                gattDevice.removeListener(deviceListener);
                gattDevice = null;
            }
        }


        @Override
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
            Logger.debug(LOG_TAG, "onCharacteristicChanged " + ByteUtils.toHexString(value));
            protocol.sendRawData(value);
        }

        @Override
        public void onRssiRead(int rssi, int status) {
            for (IBaseListener listener : listeners) {
                // Signal strength readings go only to AConncetStateLinstener instances.
                if (listener instanceof AConncetStateLinstener) {
                    ((AConncetStateLinstener) listener).onConnectState(rssi, status);
                }
            }
        }

        @Override
        public void onError(BleException exception) {
            // Resets to 0 before notifying listeners, so a listener may call connect() again from
            // onError.
            connectState = 0;
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onError(exception);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(int status, int newState) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof AConnectionListener) {
                    ((AConnectionListener) listener).onStateChanged(status, newState);
                }
            }
        }
    };

    /**
     * Lazily builds the protocol once and wires both bridges before any data can flow; init and
     * onConnectedReady both call it.
     */
    private void initProtocol() {
        if (protocol == null) {
            protocol = new AlvalinDeviceProtocal();
            protocol.setNotificationListener(notificationListener);
            protocol.setBleDeviceManager(deviceManager);
        }
    }

    /**
     * Turns protocol callbacks into ANotificationListener calls, renaming several: onReady to
     * onSyncStart, onDisconnected to onSyncEnd, onFinish to onIdle, onRequest to onAck, onResult
     * to onRetry and onRetry to onCount.
     */
    private IPaceNotificationListener notificationListener = new IPaceNotificationListener() {
        @Override
        public void onStorageSync(IPaceProtocal.StoragySyncType type, int count) {

        }

        @Override
        public void onAutoUpdate(AutoUpdateData autoUpdateData) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onAutoUpdate(autoUpdateData);
                }
            }
        }

        @Override
        public void onSwitchChanged(String key, boolean value) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onNamedFlag(key, value);
                }
            }
        }

        @Override
        public void onMessage(Value msg) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onMessage(msg);
                }
            }
        }

        @Override
        public void onReady() {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onSyncStart();
                }
            }
        }

        @Override
        public void onProgress(int progress) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onSyncProgress(progress);
                }
            }
        }

        @Override
        public void onError(int error) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onCode(error);
                }
            }
        }

        @Override
        public void onDisconnected() {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onSyncEnd();
                }
            }
        }

        @Override
        public void onNotification(String notification, int value) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onNamedValue(notification, value);
                }
            }
        }

        @Override
        public void onCodeReceived(int receivedCode) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onLevel(receivedCode);
                }
            }
        }

        @Override
        public void onRetry(int retry) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onCount(retry);
                }
            }
        }

        @Override
        public void onData(byte[] data) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onRawData(data);
                }
            }
        }

        @Override
        public void onStart() {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onStart();
                }
            }
        }

        @Override
        public void onFinish() {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onIdle();
                }
            }
        }

        @Override
        public void onStatus(int status) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onCode(status);
                }
            }
        }

        @Override
        public void onRequest(int request) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onAck(request);
                }
            }
        }

        @Override
        public void onResult(int result) {
            for (IBaseListener listener : listeners) {
                if (listener instanceof ANotificationListener) {
                    ((ANotificationListener) listener).onRetry(result);
                }
            }
        }
    };
}
