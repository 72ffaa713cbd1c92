/*
 * Wraps one BluetoothDevice and the GattConnection it creates, passing itself as that connection's
 * GattListener, so connection events come back here and fan out to every registered
 * DeviceListener. Control calls such as connect, disconnect, notify, read and write go straight to
 * the connection. The one write method always targets UUIDStorage's service and write
 * characteristic and reports through a Future. The last successfully negotiated MTU is kept here.
 * Bond removal goes through reflection, and unbond polls the bond state on the main looper until
 * it clears or the time runs out.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvalin.blecore.common.UUIDStorage;
import com.alvalin.blecore.device.readwrite.Command;
import com.alvalin.blecore.exception.TimeoutException;
import com.alvalin.blecore.util.Callback;
import com.alvalin.future.Future;
import com.alvalin.future.Promise;
import com.alvalin.protocal.utils.Logger;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One remote watch: owns its GattConnection and turns the connection's reports into DeviceListener
 * calls. Commands are written to the write characteristic of UUIDStorage.
 */
@SuppressLint("MissingPermission")
public class GattDevice implements GattListener {
    private static final String TAG = "GattDevice";
    /**
     * BLE's default ATT MTU, kept until a successful MTU change replaces it.
     */
    private static final int DEFAULT_MTU = 23;
    /**
     * Interval between bond-state checks in unbond.
     */
    private static final long BOND_POLL_MS = 200L;

    /** Told when the connection gave up after too many connect timeouts (close reason 3). */
    public interface IConnecitonTooLongTimeCallback {
        void onConnectionTooLong();
    }

    private final BluetoothDevice device;
    private final GattConnection connection;
    private final IConnecitonTooLongTimeCallback tooLongCallback;
    /**
     * Copy-on-write set: a listener added twice is kept once, and listeners may add or remove
     * themselves while being called because each loop walks a snapshot.
     */
    private final CopyOnWriteArraySet<DeviceListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Main-looper handler that runs the unbond polling, so every poll happens on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mtu = DEFAULT_MTU;

    public GattDevice(Context context, BluetoothDevice device, IConnecitonTooLongTimeCallback tooLongCallback) {
        this.device = device;
        this.tooLongCallback = tooLongCallback;
        // The connection gets this object as its listener, so every override below is fed by it.
        this.connection = new GattConnection(context, device, this);
    }

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getMtu() {
        return mtu;
    }

    public void connect() {
        connection.connect();
    }

    public void disconnect(int reason) {
        connection.disconnect(reason);
    }

    public void setLogEnabled(boolean enabled) {
        connection.setLogEnabled(enabled);
    }

    public void enableNotify(UUID service, UUID characteristic) {
        connection.setNotification(service, characteristic, new Callback<Void>() {
            @Override
            public void onSuccess(Void value) {
                Logger.info(TAG, "notify enabled");
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.warn(TAG, "enable notify failed: " + error);
            }
        });
    }

    public void readCharacteristic(UUID service, UUID characteristic, ReadCallback callback, String tag) {
        connection.readCharacteristic(service, characteristic, callback, tag);
    }

    /** Resolves when the stack confirms the write; a command's own promise is settled too. */
    public Future<Void> writeCommand(final Command command) {
        // Reusing the command's own promise lets its holder see the outcome; either way the
        // returned future resolves with null on the write callback and rejects with the write's
        // error.
        final Promise<Void> promise = command.getPromise() != null ? command.getPromise() : new Promise<Void>();
        connection.writeCharacteristic(UUIDStorage.getServiceUuid(), UUIDStorage.getWriteUuid(), command.getValue(),
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        promise.resolve(null);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        promise.reject(error);
                    }
                }, command.getName());
        return promise.future();
    }

    /** Asks the stack to forget the bond (hidden BluetoothDevice.removeBond). */
    public void removeBond() throws Exception {
        // getMethod throws when the platform has no public removeBond; that and any invocation
        // error propagate to the caller.
        Method removeBond = device.getClass().getMethod("removeBond");
        removeBond.invoke(device);
    }

    /** Resolves once the bond is gone, or fails when it is still there after timeoutMs. */
    public Future<Void> unbond(final long timeoutMs) {
        final Promise<Void> promise = new Promise<>();
        // The deadline is fixed once, and each pass checks the state before the clock, so a bond
        // that clears at the last moment still resolves; with timeoutMs 1000 the checks fall near
        // 0, 200, 400 ms and so on until the deadline passes, and even the first check is posted,
        // not run inline.
        final long deadline = System.currentTimeMillis() + timeoutMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    promise.resolve(null);
                } else if (System.currentTimeMillis() >= deadline) {
                    promise.reject(new RuntimeException(new TimeoutException().getDescription()));
                } else {
                    handler.postDelayed(this, BOND_POLL_MS);
                }
            }
        });
        return promise.future();
    }

    @Override
    public void onDisconnecting() {
        Logger.info(TAG, "disconnecting " + getAddress());
    }

    @Override
    public void onClosed(int reason) {
        for (DeviceListener listener : listeners) {
            listener.onClosed();
        }
        // Listeners hear of every close first; only reason 3 also triggers the too-long callback,
        // and only when one was given.
        if (reason == 3 && tooLongCallback != null) {
            tooLongCallback.onConnectionTooLong();
        }
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
        // A failed negotiation keeps the old value, yet listeners still receive the mtu that was
        // reported.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.mtu = mtu;
        }
        for (DeviceListener listener : listeners) {
            listener.onMtuChanged(mtu);
        }
    }

    @Override
    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
        for (DeviceListener listener : listeners) {
            listener.onCharacteristicChanged(service, characteristic, value);
        }
    }

    @Override
    public void onServicesDiscovered() {
        // Service discovery finishing is what listeners receive as the device being ready.
        for (DeviceListener listener : listeners) {
            listener.onReady();
        }
    }

    @Override
    public void onConnectionStateChanged(int newState, int status) {
        for (DeviceListener listener : listeners) {
            listener.onConnectionStateChanged(newState, status);
            // Every listener gets the raw state first; only connected and disconnected add a
            // specific call, and other states such as connecting get nothing more.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                listener.onConnected();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                listener.onDisconnected();
            }
        }
    }
}
