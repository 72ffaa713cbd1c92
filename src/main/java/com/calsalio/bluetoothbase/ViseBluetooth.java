/*
 * Runs Bluetooth LE for the app from one shared instance. startScan arms a timed scan through a
 * PeriodScanCallback. connect opens a GATT connection whose GattCallback requests service
 * discovery and reports the outcome to an IConnectCallback. Every pending read, write or
 * notification is a CallbackWrapper in callbackWrappers: dispatch matches each GATT event to
 * wrappers by data type and by characteristic or descriptor, then posts the result to the
 * main-thread handler. The state and bluetoothGatt fields are shared by the scan, connect and
 * teardown paths, and a connection only clears them while bluetoothGatt still holds its own GATT;
 * init must run before connect.
 */
package com.calsalio.bluetoothbase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.BleReadCallback;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodMacScanCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.ConnectException;
import com.calsalio.bluetoothbase.exception.GattException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleLog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE core: scans with a time limit, connects a device (GATT connection, then service
 * discovery), and reads, writes and enables notifications on its characteristics.
 * <p>
 * Two ways to address a characteristic: withUuid() selects one on the current connection for the
 * read/write/notify calls that take only a callback; the pipe layer passes its own GATT and
 * characteristic together with a {@link CallbackWrapper}, which stays registered and receives the
 * value bytes of every matching GATT event. All callbacks run on the main thread.
 */
public class ViseBluetooth {
    /**
     * Milliseconds: a scan stops after 20 s, a connection that has not finished discovery fails
     * after 10 s, and a one-shot operation reports a TimeoutException after 5 s.
     */
    public static final int DEFAULT_SCAN_TIME = 20000;
    public static final int DEFAULT_CONN_TIME = 10000;
    public static final int DEFAULT_OPERATE_TIME = 5000;
    /**
     * Standard Client Characteristic Configuration descriptor, used whenever the caller names no
     * descriptor of its own.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ViseBluetooth instance;

    /**
     * Set only by init; connect refuses to run while it is null.
     */
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * GATT of the current connection; set by connect and discovery success, and nulled by teardown
     * or by that connection's own failure or drop.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * The next three fields are the selection made by withUuid and used by the callback-only read,
     * write and notify methods.
     */
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    /**
     * Scan started last; stopLeScan() stops this one only.
     */
    private PeriodScanCallback scanCallback;
    /**
     * Copy-on-write because dispatch iterates on the GATT callback thread while the main thread
     * adds and removes wrappers; iteration sees a snapshot, so concurrent removal never throws.
     */
    private final List<CallbackWrapper> callbackWrappers = new CopyOnWriteArrayList<>();
    /**
     * Notification wrappers of the callback-only API, kept apart so a second enable on the same
     * characteristic can find and replace the first.
     */
    private final List<CallbackWrapper> notifyWrappers = new CopyOnWriteArrayList<>();
    /**
     * Every result, timeout and notification callback of this class is posted here, so callers
     * always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because GATT callbacks, scan timeouts and callers on other threads read and write
     * it.
     */
    private volatile State state = State.DISCONNECT;
    private int scanTimeout = DEFAULT_SCAN_TIME;
    private int connectTimeout = DEFAULT_CONN_TIME;
    private int operateTimeout = DEFAULT_OPERATE_TIME;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static ViseBluetooth getInstance() {
        if (instance == null) {
            synchronized (ViseBluetooth.class) {
                if (instance == null) {
                    instance = new ViseBluetooth();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            // Keeps the application context when there is one, so the stored context outlives any
            // activity passed in.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Stays null when the system has no Bluetooth service; getAdapter then falls back to
            // the default adapter.
            bluetoothAdapter = manager != null ? manager.getAdapter() : null;
        }
    }

    /**
     * Also covers init never having been called, so scanning works without a context.
     */
    private BluetoothAdapter getAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    /*------------------------------- scan -------------------------------*/

    /**
     * Starts a scan that ends after the scan timeout. With Bluetooth off or the scan refused, the
     * callback gets onScanFail and no scan runs.
     */
    public void startScan(PeriodScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("this PeriodScanCallback is Null!");
        }
        // The timeout is copied into the callback before the enabled check, so a later
        // setScanTimeout only affects the next scan.
        callback.setViseBluetooth(this).setScanTimeout(scanTimeout);
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanFail("bluetooth is not enabled");
            return;
        }
        // The timeout is armed before startLeScan so it already runs when the first result
        // arrives; on failure the next block takes it back.
        scanCallback = callback;
        state = State.SCAN_PROCESS;
        callback.notifyScanStarted();
        boolean started;
        try {
            started = adapter.startLeScan(callback);
        } catch (SecurityException e) {
            BleLog.error("start scan refused", e);
            started = false;
        }
        // Undoes the registration and state change, so a refused scan leaves the instance as
        // before and only onScanFail is reported, not scanTimeout.
        if (!started) {
            callback.notifyScanStopped();
            scanCallback = null;
            state = State.DISCONNECT;
            callback.onScanFail("start scan failed");
        }
    }

    /**
     * Stops the given scan and its timeout; scanTimeout() is not called.
     */
    public void stopScan(PeriodScanCallback callback) {
        if (callback == null) {
            return;
        }
        callback.notifyScanStopped();
        stopLeScan(callback);
    }

    /**
     * Also the path of the scan timeout task, which calls it directly; neither path changes state
     * here.
     */
    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                adapter.stopLeScan(callback);
            } catch (SecurityException e) {
                BleLog.error("stop scan refused", e);
            }
        }
        // Forgets the callback only when it is the current scan, so stopping an older scan does
        // not orphan the latest one.
        if (callback == scanCallback) {
            scanCallback = null;
        }
    }

    /**
     * Stops the scan started last, if it still runs.
     */
    public void stopLeScan() {
        // stopScan also cancels the scan's timeout, so scanTimeout() never follows a manual stop.
        if (scanCallback != null) {
            stopScan(scanCallback);
        }
    }

    public void cancelScan() {
        stopLeScan();
    }

    /*------------------------------- connect -------------------------------*/

    /**
     * Connects the device and discovers its services. onConnectSuccess follows the discovery;
     * onConnectFailure a GATT error, a dropped link before discovery or the connect timeout (the
     * GATT is then closed); onDisconnect with the device address a drop after success.
     */
    public void connect(BluetoothDevice device, boolean autoConnect, IConnectCallback callback) {
        // A null device or a missing init is reported through the callback instead of thrown, so
        // only a missing callback throws.
        if (callback == null) {
            throw new IllegalArgumentException("this IConnectCallback is Null!");
        }
        if (device == null) {
            callback.onConnectFailure(new OtherException("device is null"));
            return;
        }
        if (context == null) {
            callback.onConnectFailure(new InitiatedException().setDescription("ViseBluetooth is not initialised"));
            return;
        }
        // Set before connectGatt so a status check right after this call already sees a connection
        // in progress.
        state = State.CONNECT_PROCESS;
        GattCallback gattCallback = new GattCallback(callback);
        BluetoothGatt gatt;
        // From Android M on the LE transport is forced, so a dual-mode device is not connected
        // over classic Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, autoConnect, gattCallback);
        }
        if (gatt == null) {
            state = State.CONNECT_FAILURE;
            callback.onConnectFailure(new OtherException("connectGatt failed"));
            return;
        }
        // Replaces any previous GATT without closing it; GattCallback instances compare against
        // this field before clearing it, so an older connection's late events cannot erase this
        // one.
        bluetoothGatt = gatt;
        // Called after bluetoothGatt is set, so the timeout task can see whether its GATT is still
        // the current one.
        gattCallback.startTimeout(gatt);
    }

    /**
     * Scans for the device with this MAC address and connects it once found; a scan that ends
     * without it is a connect failure with a TimeoutException.
     */
    public void connectByMac(String mac, final boolean autoConnect, final IConnectCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("this IConnectCallback is Null!");
        }
        if (mac == null) {
            callback.onConnectFailure(new OtherException("mac is null"));
            return;
        }
        // Each outcome of the MAC scan becomes a connect outcome on the same callback: found leads
        // to connect, time up to a TimeoutException, refused scan (for example Bluetooth off) to
        // an OtherException with the scan error.
        startScan(new PeriodMacScanCallback(mac) {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                connect(bluetoothLeDevice.getDevice(), autoConnect, callback);
            }

            @Override
            public void scanTimeout() {
                callback.onConnectFailure(new TimeoutException());
            }

            @Override
            public void onScanFail(String error) {
                callback.onConnectFailure(new OtherException(error));
            }
        });
    }

    /*------------------------------- current characteristic -------------------------------*/

    /**
     * Selects the service, characteristic and descriptor of the current connection that the
     * callback-only read, write and notify calls use; one that is not found stays null.
     */
    public ViseBluetooth withUuid(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        // Cleared first, so a failed lookup never leaves an earlier selection in place.
        service = null;
        characteristic = null;
        descriptor = null;
        // Each level is looked up only when the level above was found; UUID.fromString throws
        // IllegalArgumentException for a malformed UUID string.
        if (bluetoothGatt != null && serviceUuid != null) {
            service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        }
        if (service != null && characteristicUuid != null) {
            characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        }
        if (characteristic != null && descriptorUuid != null) {
            descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
        }
        return this;
    }

    /**
     * Reads the selected characteristic; the callback gets the characteristic with its new value.
     */
    public boolean readCharacteristic(IBleCallback<BluetoothGattCharacteristic> callback) {
        // The callback must not be null; it receives the failure at once when nothing is selected.
        if (characteristic == null) {
            callback.onFailure(new OtherException("characteristic is null"));
            return false;
        }
        // oneShot arms the timeout before sending; when the request cannot be sent,
        // takeBackIfNotSent unregisters the wrapper, so that timeout later finds nothing and stays
        // silent and sent() reports the failure exactly once.
        return sent(readCharacteristic(bluetoothGatt, characteristic, oneShot(characteristic, null, DataType.READ, callback)), callback);
    }

    /**
     * Reads the selected characteristic; the callback gets the value bytes.
     */
    public boolean readData(final BleReadCallback<byte[]> callback) {
        // Adapts the characteristic result to its value bytes; the characteristic's value was
        // updated before dispatch, so getValue holds the read data.
        return readCharacteristic(new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data, int type) {
                callback.onSuccess(data.getValue(), type);
            }

            @Override
            public void onFailure(BleException exception) {
                callback.onFailure(exception);
            }
        });
    }

    /**
     * Writes data to the selected characteristic; the callback gets the characteristic once the
     * device confirmed the write.
     */
    public boolean writeCharacteristic(byte[] data, IBleCallback<BluetoothGattCharacteristic> callback) {
        if (characteristic == null) {
            callback.onFailure(new OtherException("characteristic is null"));
            return false;
        }
        return sent(writeCharacteristic(bluetoothGatt, characteristic, data, oneShot(characteristic, null, DataType.OUT, callback)), callback);
    }

    /**
     * Enables notifications (or indications) of the selected characteristic; the callback gets
     * the characteristic at every value the device sends, or the failure of the enabling.
     */
    public boolean enableCharacteristicNotification(final IBleCallback<BluetoothGattCharacteristic> callback, boolean isIndication) {
        if (characteristic == null) {
            callback.onFailure(new OtherException("characteristic is null"));
            return false;
        }
        // Captured because a later withUuid may change the field before values arrive.
        final BluetoothGattCharacteristic target = characteristic;
        // Removing while iterating is allowed on a copy-on-write list; this stops a repeated
        // enable from delivering each value twice.
        for (CallbackWrapper old : notifyWrappers) {
            if (sameCharacteristic(old.getCharacteristic(), target)) {
                notifyWrappers.remove(old);
                removeCallbackWrapper(old);
            }
        }
        // Long-lived wrapper for incoming values; it passes the characteristic instead of the
        // bytes and is never removed by a value, only by a failed enable, a later enable on the
        // same characteristic or clear.
        final CallbackWrapper notifyWrapper = new CallbackWrapper().setCharacteristic(target).setDataType(DataType.IN)
                .setCallback(new IBleCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] data, int type) {
                        callback.onSuccess(target, type);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        callback.onFailure(exception);
                    }
                });
        notifyWrappers.add(notifyWrapper);
        addCallbackWrapper(notifyWrapper);
        // A descriptor selected with withUuid takes the place of the standard configuration
        // descriptor.
        BluetoothGattDescriptor cccd = descriptor != null ? descriptor : target.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // One-shot wrapper matched by descriptor identity; its success does nothing because values
        // reach the caller through notifyWrapper, while its failure or timeout also unregisters
        // notifyWrapper.
        CallbackWrapper enableWrapper = oneShot(null, cccd, DataType.OUT, new IBleCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic data, int type) {
            }

            @Override
            public void onFailure(BleException exception) {
                notifyWrappers.remove(notifyWrapper);
                removeCallbackWrapper(notifyWrapper);
                callback.onFailure(exception);
            }
        });
        // With no configuration descriptor, enableNotification posts success to enableWrapper at
        // once, which only cancels its timeout.
        boolean enabled = enableNotification(bluetoothGatt, target, cccd, enableWrapper, true, isIndication);
        // The enable request never went out, so no values should be routed; sent() then reports
        // the failure.
        if (!enabled) {
            notifyWrappers.remove(notifyWrapper);
            removeCallbackWrapper(notifyWrapper);
        }
        return sent(enabled, callback);
    }

    /*------------------------------- pipe operations -------------------------------*/

    public void addCallbackWrapper(CallbackWrapper wrapper) {
        // The contains check keeps one registration per wrapper, so an event is never delivered
        // twice to the same wrapper.
        if (wrapper != null && !callbackWrappers.contains(wrapper)) {
            callbackWrappers.add(wrapper);
        }
    }

    public void removeCallbackWrapper(CallbackWrapper wrapper) {
        callbackWrappers.remove(wrapper);
    }

    /**
     * Reads the characteristic; the wrapper (registered here) gets the value. False when the
     * request could not be sent.
     */
    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, CallbackWrapper wrapper) {
        // Returns before registering, so a refused call leaves no wrapper behind.
        if (gatt == null || characteristic == null) {
            return false;
        }
        // Registered before the request so an answer that arrives at once still finds it.
        addCallbackWrapper(wrapper);
        return takeBackIfNotSent(gatt.readCharacteristic(characteristic), wrapper);
    }

    /**
     * Writes data with the characteristic's write type; the wrapper (registered here) gets the
     * confirmation. False when the request could not be sent.
     */
    public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data, CallbackWrapper wrapper) {
        if (gatt == null || characteristic == null || data == null) {
            return false;
        }
        addCallbackWrapper(wrapper);
        // Older APIs send the value stored on the characteristic; on Android 13 the value is
        // passed directly, but setting it keeps getValue in line with what was written for the
        // write callback.
        characteristic.setValue(data);
        // From Android 13 writeCharacteristic returns a status code; anything other than SUCCESS
        // counts as not sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return takeBackIfNotSent(gatt.writeCharacteristic(characteristic, data, characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS, wrapper);
        }
        return takeBackIfNotSent(gatt.writeCharacteristic(characteristic), wrapper);
    }

    /**
     * Switches on indication (isIndication, as the pipes ask: McuBluetoothDevice's FF03 pipe) or
     * notification (else; indication when the characteristic only indicates) and writes the client
     * configuration descriptor; the wrapper (registered here) gets the result of that write, or
     * success at once when there is no descriptor.
     */
    public boolean setNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor,
                                   CallbackWrapper wrapper, boolean isIndication) {
        if (characteristic == null) {
            return false;
        }
        // && binds tighter than ||, so indication is used when asked for, or when the
        // characteristic lacks NOTIFY but has INDICATE; for example properties with only INDICATE
        // and isIndication false still give indication.
        boolean indication = isIndication || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        BluetoothGattDescriptor cccd = descriptor != null ? descriptor : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A wrapper that already names a descriptor keeps it; otherwise it gets the descriptor
        // that will be written, so dispatch can match the write result to it.
        if (wrapper != null && wrapper.getDescriptor() == null) {
            wrapper.setDescriptor(cccd);
        }
        return enableNotification(gatt, characteristic, cccd, wrapper, true, indication);
    }

    private boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor cccd,
                                       final CallbackWrapper wrapper, boolean enable, boolean indication) {
        // setCharacteristicNotification only switches routing locally; the device starts sending
        // once the descriptor write below succeeds.
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        // No descriptor to write: success is posted right away with empty data and status 0, and
        // the wrapper is not registered on this path.
        if (cccd == null) {
            if (wrapper != null && wrapper.getCallback() != null) {
                handler.post(() -> wrapper.getCallback().onSuccess(new byte[0], BluetoothGatt.GATT_SUCCESS));
            }
            return true;
        }
        // Disable writes DISABLE_NOTIFICATION_VALUE; enable writes the indication or the
        // notification value depending on the flag.
        byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        // Registered before the write so the descriptor-write event can be matched; taken back
        // below if the write is refused.
        addCallbackWrapper(wrapper);
        cccd.setValue(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return takeBackIfNotSent(gatt.writeDescriptor(cccd, value) == BluetoothStatusCodes.SUCCESS, wrapper);
        }
        return takeBackIfNotSent(gatt.writeDescriptor(cccd), wrapper);
    }

    /**
     * Unregisters a wrapper whose request never went out, so it cannot match a later event of
     * another request.
     */
    private boolean takeBackIfNotSent(boolean sent, CallbackWrapper wrapper) {
        if (!sent) {
            removeCallbackWrapper(wrapper);
        }
        return sent;
    }

    /**
     * A wrapper that answers once, with the characteristic, and then unregisters itself; without
     * an answer within the operation timeout the callback gets a TimeoutException.
     */
    private CallbackWrapper oneShot(final BluetoothGattCharacteristic target, BluetoothGattDescriptor targetDescriptor, DataType type,
                                    final IBleCallback<BluetoothGattCharacteristic> callback) {
        // Either target or targetDescriptor is set; dispatch matches descriptor events by
        // descriptor and the others by characteristic.
        final CallbackWrapper wrapper = new CallbackWrapper().setCharacteristic(target).setDescriptor(targetDescriptor).setDataType(type);
        // remove returns true only while the wrapper is still waiting, so an answer that already
        // came, or a request taken back, gives no TimeoutException; with operateTimeout 5000 it
        // fires 5 s after this call.
        final Runnable timeout = () -> {
            if (callbackWrappers.remove(wrapper)) {
                callback.onFailure(new TimeoutException());
            }
        };
        wrapper.setCallback(new IBleCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int status) {
                // Cancels the timeout and unregisters first, so later events for the same
                // characteristic do not reach this caller a second time.
                handler.removeCallbacks(timeout);
                removeCallbackWrapper(wrapper);
                callback.onSuccess(target, status);
            }

            @Override
            public void onFailure(BleException exception) {
                handler.removeCallbacks(timeout);
                removeCallbackWrapper(wrapper);
                callback.onFailure(exception);
            }
        });
        // Armed at creation, before the request is sent; clear removes it together with every
        // other pending post.
        handler.postDelayed(timeout, operateTimeout);
        return wrapper;
    }

    /**
     * A request that could not be sent is reported as a failure at once; its one-shot wrapper
     * was taken back by the operation.
     */
    private boolean sent(boolean sent, IBleCallback<BluetoothGattCharacteristic> callback) {
        if (!sent) {
            callback.onFailure(new OtherException("request not sent"));
        }
        return sent;
    }

    /**
     * Runs on the GATT callback thread; each matching wrapper gets its own post, so one slow
     * callback does not hold back the matching.
     */
    private void dispatch(DataType type, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor,
                          byte[] value, final int status) {
        // The copy keeps the bytes a callback sees fixed even if the characteristic value is
        // overwritten by a later event; a null value becomes an empty array.
        final byte[] data = value == null ? new byte[0] : value.clone();
        for (final CallbackWrapper wrapper : callbackWrappers) {
            if (wrapper.getDataType() != type || wrapper.getCallback() == null) {
                continue;
            }
            // Descriptor events match only the exact descriptor object; characteristic events use
            // sameCharacteristic so an equal characteristic object from the pipe layer also
            // matches.
            boolean matches = descriptor != null ? wrapper.getDescriptor() == descriptor
                    : sameCharacteristic(wrapper.getCharacteristic(), characteristic);
            if (!matches) {
                continue;
            }
            handler.post(() -> {
                // A non-success status becomes a GattException carrying that status; notifications
                // always arrive with GATT_SUCCESS.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    wrapper.getCallback().onSuccess(data, status);
                } else {
                    wrapper.getCallback().onFailure(new GattException(status));
                }
            });
        }
    }

    /**
     * The same object matches at once; otherwise UUID, instance id and the same service object
     * must all agree, which separates two characteristics with one UUID in one service.
     */
    private static boolean sameCharacteristic(BluetoothGattCharacteristic first, BluetoothGattCharacteristic second) {
        if (first == second) {
            return true;
        }
        return first != null && second != null && first.getUuid().equals(second.getUuid())
                && first.getInstanceId() == second.getInstanceId() && first.getService() == second.getService();
    }

    /*------------------------------- state and teardown -------------------------------*/

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public State getState() {
        return state;
    }

    /**
     * Also used by the scan timeout task to record SCAN_TIMEOUT.
     */
    public void setState(State state) {
        this.state = state;
    }

    /**
     * Frees the connection state once a managed device has taken over its GATT, so the next
     * device can be connected.
     */
    public void resetState() {
        state = State.DISCONNECT;
    }

    /**
     * Takes effect at the next startScan; zero or less scans until stopped.
     */
    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    /**
     * Read when the next connect arms its timeout; zero or less disables the connect timeout.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Keeps bluetoothGatt so closeGatt can still close it; the state changes at once rather than
     * on the disconnect event.
     */
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        state = State.DISCONNECT;
    }

    /**
     * Nulling the field makes later GATT calls through this instance return false or do nothing
     * until the next connection.
     */
    public void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        state = State.DISCONNECT;
    }

    /**
     * Stops the scan, disconnects and closes the current connection and drops every registered
     * wrapper and pending timeout.
     */
    public void clear() {
        // Scan is stopped first, then the link is dropped and the GATT closed, before the wrappers
        // and posts are discarded.
        stopLeScan();
        disconnect();
        closeGatt();
        callbackWrappers.clear();
        notifyWrappers.clear();
        // Removes every pending post of this handler: operation timeouts, connect timeouts and
        // queued results, so no callback fires for work made before clear.
        handler.removeCallbacksAndMessages(null);
        service = null;
        characteristic = null;
        descriptor = null;
    }

    public void release() {
        clear();
    }

    /**
     * GATT events of one connection: connection and discovery are reported to its connect
     * callback, value events go to the registered wrappers.
     */
    private class GattCallback extends BluetoothGattCallback {
        /**
         * The outcome of one connect call; connected and finished are only read and written on the
         * main thread, inside posted tasks or the timeout task.
         */
        private final IConnectCallback connectCallback;
        /**
         * Set by startTimeout just after connectGatt returns; the timeout task needs it.
         */
        private BluetoothGatt gatt;
        /**
         * True only between discovery success and the drop; it decides whether a drop is
         * onDisconnect or onConnectFailure.
         */
        private boolean connected;
        /**
         * Set when success or failure has been reported, so the timeout, a drop and the discovery
         * result yield only one outcome.
         */
        private boolean finished;
        private final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                // Clears the shared fields only if no later connect has replaced this GATT.
                if (bluetoothGatt == gatt) {
                    state = State.CONNECT_TIMEOUT;
                    bluetoothGatt = null;
                }
                // The GATT is disconnected and closed here, so no further events arrive for a
                // timed-out connection.
                gatt.disconnect();
                gatt.close();
                connectCallback.onConnectFailure(new TimeoutException());
            }
        };

        GattCallback(IConnectCallback connectCallback) {
            this.connectCallback = connectCallback;
        }

        /**
         * The timeout covers connecting and service discovery together; only a reported outcome or
         * a drop removes it.
         */
        void startTimeout(BluetoothGatt gatt) {
            this.gatt = gatt;
            if (connectTimeout > 0) {
                handler.postDelayed(timeoutTask, connectTimeout);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            BleLog.debug("onConnectionStateChange status " + status + " newState " + newState);
            // Link is up: discovery is requested straight from the callback thread, and success is
            // reported only after its result.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                return;
            }
            // Skips non-final states that come with success, such as connecting; a non-success
            // status always goes on, whatever the new state.
            if (newState != BluetoothProfile.STATE_DISCONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            handler.post(() -> {
                handler.removeCallbacks(timeoutTask);
                // A drop after discovery success is a disconnect; a drop before it is a connect
                // failure carrying the status, unless the timeout already reported.
                if (connected) {
                    connected = false;
                    if (bluetoothGatt == gatt) {
                        state = State.DISCONNECT;
                        bluetoothGatt = null;
                    }
                    gatt.close();
                    connectCallback.onDisconnect(gatt.getDevice().getAddress());
                } else if (!finished) {
                    finished = true;
                    if (bluetoothGatt == gatt) {
                        state = State.CONNECT_FAILURE;
                        bluetoothGatt = null;
                    }
                    gatt.close();
                    connectCallback.onConnectFailure(new ConnectException(status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Posted to the main thread so finished is checked and set on the same thread as the
            // timeout and drop handling.
            handler.post(() -> {
                handler.removeCallbacks(timeoutTask);
                if (finished) {
                    return;
                }
                finished = true;
                // The connect callback gets the GATT here; services can be looked up from this
                // point, for example through withUuid.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    // Claims the shared field even if a later connect replaced it in the meantime.
                    bluetoothGatt = gatt;
                    state = State.CONNECT_SUCCESS;
                    connectCallback.onConnectSuccess(gatt, status);
                } else {
                    // Failed discovery ends the connection: it is disconnected and closed, and the
                    // failure carries the discovery status.
                    if (bluetoothGatt == gatt) {
                        state = State.CONNECT_FAILURE;
                        bluetoothGatt = null;
                    }
                    gatt.disconnect();
                    gatt.close();
                    connectCallback.onConnectFailure(new ConnectException(status));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Older read callback: the value is read from the characteristic itself.
            dispatch(DataType.READ, characteristic, null, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // Android 13 read callback: the value is stored on the characteristic so callers that
            // take the characteristic, such as readData, see the bytes read.
            characteristic.setValue(value);
            dispatch(DataType.READ, characteristic, null, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The value dispatched is the one set by writeCharacteristic before the write.
            dispatch(DataType.OUT, characteristic, null, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications and indications have no status; they are dispatched as success to the
            // IN wrappers of this characteristic.
            dispatch(DataType.IN, characteristic, null, characteristic.getValue(), BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Stored on the characteristic so the notify wrappers of the callback-only API, which
            // pass the characteristic, see the new value.
            characteristic.setValue(value);
            dispatch(DataType.IN, characteristic, null, value, BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the characteristic argument is null, so dispatch matches by the descriptor
            // object alone.
            dispatch(DataType.OUT, null, descriptor, descriptor.getValue(), status);
        }
    }
}
