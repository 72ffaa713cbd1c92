/*
 * Keeps one shared link object per process that carries a meter from discovery to live readings. A
 * caller registers a data callback, searches (each scan result becomes a BlueToothInfo), then
 * connects; connecting stops the scan, opens GATT, discovers the meter's service and turns on
 * indications. Every indication goes through onFrame, which parses it and fans it out as
 * broadcasts and as main-thread calls on the data callback. The connection phase lives in one
 * volatile field written from GATT callbacks and read by the is-methods.
 */
package com.dortano.handler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortano.Impl.SC_BlueToothCallBack;
import com.dortano.Impl.SC_BlueToothSearchCallBack;
import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.domain.BloodSugarData;
import com.dortano.domain.BlueToothInfo;
import com.dortano.protocols.ProtocolVersion;
import com.dortano.utils.LogUtil;

import java.util.Calendar;
import java.util.UUID;

/**
 * Link to a Sannuo glucose meter: search, connect, and the meter's frames. The state goes out as
 * broadcasts "SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED", "...ACTION_SN_ERROR_STATE" (extra
 * EXTRA_ERROR_STATUS) and "...ACTION_SN_MC_STATE" (extra EXTRA_MC_STATUS); readings go to the
 * registered SC_CurrentDataCallBack on the main thread.
 * <p>
 * A frame of the meter is 0x53, a type and its data: 0x01 state (1 byte); 0x02 the current result
 * and 0x03 a stored result (value in hundredths of mmol/L, 2 bytes low first; year-2000, month,
 * day, hour, minute, second; temperature in tenths of °C, 2 bytes low first, signed); 0x04 an error
 * code (1 byte).
 */
public class SN_MainHandler {
    public static final String ACTION_SN_CONNECTION_STATE_CHANGED = "SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED";
    public static final String ACTION_SN_ERROR_STATE = "SN_mainhandler.ACTION_SN_ERROR_STATE";
    public static final String ACTION_SN_MC_STATE = "SN_mainhandler.ACTION_SN_MC_STATE";
    public static final String EXTRA_ERROR_STATUS = "EXTRA_ERROR_STATUS";
    public static final String EXTRA_MC_STATUS = "EXTRA_MC_STATUS";

    /**
     * Both are looked up after service discovery; a device lacking either is treated as
     * unsupported.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor; indications flow only once
     * ENABLE_INDICATION_VALUE is written to it.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Phases of the link held in state; only the is-methods expose them to callers.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING = 3;
    private static final int STATE_UNSUPPORTED = 4;

    /**
     * Created lazily under the class lock in getBlueToothInstance; later context arguments are
     * ignored.
     */
    private static SN_MainHandler instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SC_CurrentDataCallBack dataCallBack;
    private ScanCallback scanCallback;
    private BluetoothGatt gatt;
    /**
     * Volatile because GATT callbacks write it on a binder thread while callers read it on their
     * own threads.
     */
    private volatile int state = STATE_IDLE;

    private SN_MainHandler(Context context) {
        // The application context is kept so the singleton holds no activity and can send
        // broadcasts for as long as the process lives.
        this.context = context.getApplicationContext();
    }

    public static synchronized SN_MainHandler getBlueToothInstance(Context context) {
        if (instance == null) {
            instance = new SN_MainHandler(context);
        }
        return instance;
    }

    /**
     * Holds one callback only: a new one replaces the old, and null stops deliveries because
     * deliver skips posting then.
     */
    public void registerReceiveBloodSugarData(SC_CurrentDataCallBack callBack) {
        this.dataCallBack = callBack;
    }

    /**
     * Returns false and broadcasts a connection-state change without scanning when Bluetooth is
     * missing, off or has no LE scanner; otherwise starts an unfiltered LE scan and returns true.
     */
    public boolean searchBlueToothDevice(final SC_BlueToothSearchCallBack callBack) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            // Only a missing adapter marks the link unsupported; a disabled adapter leaves the
            // current state.
            state = adapter == null ? STATE_UNSUPPORTED : state;
            broadcast(new Intent(ACTION_SN_CONNECTION_STATE_CHANGED));
            return false;
        }
        // Stops any earlier scan before its callback reference is overwritten, since that scan
        // could not be stopped afterwards.
        cancelSearch();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Runs on the scanner's thread once per advertisement, so the same meter can be
                // reported many times.
                callBack.onBlueToothSeaching(new BlueToothInfo(result.getDevice(), result.getRssi()));
            }
        };
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        return true;
    }

    /**
     * True from a successful search until cancelSearch; the scan does not stop on its own.
     */
    public boolean isSearching() {
        return scanCallback != null;
    }

    /**
     * Also called by connect and disconnect, so a scan does not run alongside a link.
     */
    public void cancelSearch() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        // Cleared even when the scanner is gone, so isSearching turns false regardless.
        scanCallback = null;
    }

    /**
     * The version argument is not read by this body.
     */
    public void connectBlueTooth(BluetoothDevice device, final SC_BlueToothCallBack callBack, ProtocolVersion version) {
        cancelSearch();
        // Closes any earlier GATT client first, so one link is held at a time.
        if (gatt != null) {
            gatt.close();
        }
        // Set before connectGatt so that a disconnect reported for this attempt counts as a failed
        // connection.
        state = STATE_CONNECTING;
        // Direct connection with autoConnect false; the callbacks below run on a binder thread.
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Connected at link level only; the connect result waits for service
                    // discovery.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Separates a failed attempt from a later drop. Example: disconnectDevice sets
                    // DISCONNECTING, so the event that follows reports no 0x20, only the
                    // broadcast.
                    boolean wasConnecting = state == STATE_CONNECTING;
                    state = STATE_IDLE;
                    // The client is closed here, so reconnecting needs a new connectBlueTooth.
                    g.close();
                    if (wasConnecting) {
                        callBack.onConnectFeedBack(0x20);
                    }
                    broadcast(new Intent(ACTION_SN_CONNECTION_STATE_CHANGED));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BluetoothGattService service = g.getService(SERVICE_UUID);
                BluetoothGattCharacteristic indicate = service == null ? null : service.getCharacteristic(INDICATE_UUID);
                // Example: a device without service FEE7 yields null; the caller gets 0x20, and
                // the disconnect that follows finds state not CONNECTING, so no second 0x20 is
                // sent.
                if (indicate == null) {
                    state = STATE_UNSUPPORTED;
                    callBack.onConnectFeedBack(0x20);
                    broadcast(new Intent(ACTION_SN_CONNECTION_STATE_CHANGED));
                    g.disconnect();
                    return;
                }
                // Enables local delivery of value changes; the descriptor write below makes the
                // meter actually send them.
                g.setCharacteristicNotification(indicate, true);
                BluetoothGattDescriptor descriptor = indicate.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
                // Marked connected without waiting for the descriptor write to complete.
                state = STATE_CONNECTED;
                callBack.onConnectFeedBack(0x10);
                broadcast(new Intent(ACTION_SN_CONNECTION_STATE_CHANGED));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                // Each indicated value is treated as one whole frame.
                onFrame(c.getValue());
            }
        });
    }

    /**
     * Only requests disconnection; the state becomes idle and the broadcast goes out when the GATT
     * callback reports the disconnect.
     */
    public void disconnectDevice() {
        cancelSearch();
        if (gatt != null) {
            state = STATE_DISCONNECTING;
            gatt.disconnect();
        }
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isIdleState() {
        return state == STATE_IDLE;
    }

    public boolean isDisconnecting() {
        return state == STATE_DISCONNECTING;
    }

    public boolean isUnSupport() {
        return state == STATE_UNSUPPORTED;
    }

    /** Handles one frame of the meter. */
    public void onFrame(byte[] frame) {
        // Needs at least header, type and one data byte; anything shorter or not starting with
        // 0x53 is logged and dropped.
        if (frame == null || frame.length < 3 || frame[0] != 0x53) {
            LogUtil.log("SN_MainHandler", "ignored frame");
            return;
        }
        switch (frame[1]) {
            case 0x01:
                // Masked so a byte such as 0xFF reads as 255, not -1.
                final int status = frame[2] & 0xff;
                // Broadcast even when no data callback is registered.
                broadcast(new Intent(ACTION_SN_MC_STATE).putExtra(EXTRA_MC_STATUS, status));
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later, on the main thread.
                        dataCallBack.onStatusChange(status);
                    }
                });
                break;
            case 0x02:
            case 0x03:
                // A result needs indices 2 through 11, so shorter frames are dropped silently.
                if (frame.length < 12) {
                    return;
                }
                final BloodSugarData data = parseResult(frame);
                // Type 0x02 is the reading just taken; 0x03 is one from the meter's memory.
                final boolean current = frame[1] == 0x02;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (current) {
                            dataCallBack.onReceiveSucess(data);
                        } else {
                            dataCallBack.onReceiveSyncData(data);
                        }
                    }
                });
                break;
            case 0x04:
                // Error codes go out only as a broadcast, never to the data callback.
                broadcast(new Intent(ACTION_SN_ERROR_STATE).putExtra(EXTRA_ERROR_STATUS, frame[2] & 0xff));
                break;
            // Unknown frame types are ignored.
            default:
                break;
        }
    }

    private static BloodSugarData parseResult(byte[] f) {
        // Little-endian unsigned value; example bytes 2C 02 give 0x022C = 556, which is 5.56
        // mmol/L after dividing by 100.
        int value = (f[2] & 0xff) | ((f[3] & 0xff) << 8);
        Calendar time = Calendar.getInstance();
        // Clears every field, so milliseconds are zero and nothing from the current time remains
        // in the result.
        time.clear();
        // The year byte is added to 2000; the month byte is reduced by one because Calendar months
        // start at zero.
        time.set(2000 + (f[4] & 0xff), (f[5] & 0xff) - 1, f[6] & 0xff, f[7] & 0xff, f[8] & 0xff, f[9] & 0xff);
        // The cast to short restores the sign: bytes EB 00 give 235 (23.5 °C), bytes F6 FF give
        // -10 (-1.0 °C).
        short temperature = (short) ((f[10] & 0xff) | ((f[11] & 0xff) << 8));
        return new BloodSugarData(value / 100f, time.getTime(), temperature / 10f);
    }

    /**
     * Posts to the main looper only if a callback is registered when the frame arrives; otherwise
     * the reading is dropped.
     */
    private void deliver(Runnable runnable) {
        if (dataCallBack != null) {
            mainHandler.post(runnable);
        }
    }

    private void broadcast(Intent intent) {
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
