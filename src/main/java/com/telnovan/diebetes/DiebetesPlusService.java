/*
 * Runs one blocking scan-and-connect cycle on the default Bluetooth adapter and routes the GATT
 * callbacks that follow into the DiebetesPlus session it creates. scan() waits on two latches in
 * turn: the first is released by the first scan result, the second after service discovery has
 * requested notifications on the data characteristic. The fields device, gatt and session are
 * shared between the calling thread and Bluetooth callback threads, and init must run before scan
 * so that context and adapter are set. Readers blocked on the session's conditions are woken by
 * signal on the last record, on a device error or on a disconnect.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.telnovan.log.LogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds a DiebetesPlus glucose meter and connects it. scan() blocks: it scans for a device with
 * the meter's service, connects, discovers the services and returns the session (DiebetesPlus).
 * The session's GATT events are handled here: the serial number read wakes the reader, each record
 * notification adds a reading and reports progress, and the last record (or an error notification
 * 0xEE, code) ends the read.
 */
public class DiebetesPlusService {
    public static final UUID SERVICE_UUID = UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0");
    public static final UUID DATA_UUID = UUID.fromString("82d669f4-3b55-4b00-9241-7cb2c33b13b6");
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * turns notifications on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Each of the two waits in scan is bounded separately, so scan can block for about 30 seconds
     * in total.
     */
    private static final int SCAN_SECONDS = 15;
    private static final int CONNECT_SECONDS = 15;

    private Context context;
    private BluetoothAdapter adapter;
    private ScanCallback scanCallback;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private DiebetesPlus session;
    /**
     * Reset to false by init and otherwise only handed out by getTryCloseBlueTooth; this class
     * never reads it.
     */
    private final AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);

    public void init(Context context) {
        // The application context is kept so that no activity is held; it serves connectGatt and
        // the log file directory.
        this.context = context.getApplicationContext();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        tryCloseBlueTooth.set(false);
    }

    public DiebetesPlus scan() throws DiebetesPlusException {
        // Fails with BLUETOOTH_UNAVAILABLE before any scan if there is no adapter, if it is off,
        // or if it gives no LE scanner.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.BLUETOOTH_UNAVAILABLE, "蓝牙不可用");
        }
        closeOldConnectedDevices();
        // Clearing device lets the scan callback below accept the first matching result.
        device = null;
        final CountDownLatch found = new CountDownLatch(1);
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Only the first result is taken; results arriving before the scan stops are
                // ignored.
                if (device == null) {
                    device = result.getDevice();
                    found.countDown();
                }
            }
        };
        // Filtering on the service UUID means only devices that advertise the meter's service
        // reach the callback.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        adapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().build(), scanCallback);
        try {
            // await returns false when no result arrives within 15 seconds, which gives
            // SCAN_TIMEOUT; an interrupt is reported with the same code.
            if (!found.await(SCAN_SECONDS, TimeUnit.SECONDS)) {
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_TIMEOUT, "未找到血糖仪");
            }
        } catch (InterruptedException e) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_TIMEOUT, "扫描被打断", e);
        } finally {
            // The finally block stops the scan on success, timeout and interrupt alike.
            stopScan();
        }
        LogBuffer.append("found " + device.getAddress());
        // The session must exist before connectGatt, because SessionCallback reads the session
        // field on callback threads.
        session = new DiebetesPlus(this);
        final CountDownLatch ready = new CountDownLatch(1);
        // autoConnect false asks for a direct connection; the latch is released only by
        // onServicesDiscovered.
        gatt = device.connectGatt(context, false, new SessionCallback(ready));
        try {
            // A null gatt, or no service discovery within 15 seconds, gives CONNECT_ERROR.
            if (gatt == null || !ready.await(CONNECT_SECONDS, TimeUnit.SECONDS)) {
                throw new DiebetesPlusException(DiebetesServiceExceptionCode.CONNECT_ERROR, "连接血糖仪失败");
            }
        } catch (InterruptedException e) {
            throw new DiebetesPlusException(DiebetesServiceExceptionCode.CONNECT_ERROR, "连接被打断", e);
        }
        // The gatt is handed to the session only after the notification request has been issued,
        // so callers get a session that is already subscribing.
        session.setGatt(gatt);
        session.isConnected = true;
        return session;
    }

    private void stopScan() {
        // The guards let stopScan run when no scan was started or the scanner is gone.
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
    }

    /** Stops scanning; the connected session stays usable. */
    public void close() {
        stopScan();
    }

    /** Drops the connection of an earlier session. */
    public void closeOldConnectedDevices() {
        if (session != null && session.getGatt() == null && gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public AtomicBoolean getTryCloseBlueTooth() {
        return tryCloseBlueTooth;
    }

    /** Writes the session log to files/diebetes_plus.log. */
    public void writeLog() {
        if (context == null) {
            return;
        }
        // Appending lets the logs of successive sessions accumulate in one file; getBytes uses the
        // platform default charset.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "diebetes_plus.log"), true)) {
            out.write(LogBuffer.content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The buffer is cleared even when the write fails.
        LogBuffer.clear();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String getModel() {
        return device == null ? null : device.getName();
    }

    /** Handles one notification of the data characteristic for the session. */
    void onNotification(DiebetesPlus session, byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        // An error notification 0xEE records DEVICE_ERROR with the device's code from the second
        // byte (-1 if there is none) and wakes the waiting reader.
        if ((value[0] & 0xff) == 0xEE) {
            session.setExceptionCode(DiebetesServiceExceptionCode.DEVICE_ERROR);
            session.setErrorMessage("血糖仪错误 " + (value.length > 1 ? value[1] & 0xff : -1));
            signal(session);
            return;
        }
        // Only record notifications that start with 0x01 and have the 9 bytes
        // DiebetesPlusData.parse reads are handled; anything else is ignored.
        if (value[0] != 0x01 || value.length < 9) {
            return;
        }
        int total = value[1] & 0xff;
        int index = value[2] & 0xff;
        // A total of 0 means no records: nothing is parsed, but progress is still reported, and
        // since the index is never negative the read ends.
        if (total > 0) {
            session.addData(DiebetesPlusData.parse(value));
        }
        session.setCount(index);
        // Example: total 5 and index 3 give READING 3/5; index 5 gives READING_FINISHED 5/5 and
        // wakes the reader below.
        Status status = new Status(index >= total ? DiebetesPlusStatus.READING_FINISHED : DiebetesPlusStatus.READING);
        status.setCurrent(index);
        status.setTotal(total);
        Listener listener = session.getListener();
        if (listener != null) {
            // The listener receives the status stored from the previous notification before it is
            // replaced.
            listener.onProgress(session.getPreStatus(), status);
        }
        session.setPreStatus(status);
        if (index >= total) {
            signal(session);
        }
    }

    /**
     * Condition.signalAll must be called while holding its lock, so the signal runs under
     * session.lock, the same lock that waiters on datasReady hold.
     */
    private static void signal(DiebetesPlus session) {
        session.lock.lock();
        try {
            session.datasReady.signalAll();
        } finally {
            session.lock.unlock();
        }
    }

    private class SessionCallback extends BluetoothGattCallback {
        private final CountDownLatch ready;

        SessionCallback(CountDownLatch ready) {
            this.ready = ready;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts as soon as the link is up; scan waits for discovery, not for the
            // connection itself.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && session != null) {
                session.isConnected = false;
                signal(session);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic data = g.getService(SERVICE_UUID) == null ? null
                    : g.getService(SERVICE_UUID).getCharacteristic(DATA_UUID);
            // Notifications are enabled both locally and on the device through the descriptor; if
            // the characteristic or the descriptor is missing, no notifications are requested.
            if (data != null && data.getDescriptor(CLIENT_CONFIG) != null) {
                g.setCharacteristicNotification(data, true);
                BluetoothGattDescriptor d = data.getDescriptor(CLIENT_CONFIG);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(d);
            }
            // The latch is released even when the service is missing, so scan still returns a
            // session.
            ready.countDown();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Completion of a characteristic read, such as the serial number, wakes whoever waits
            // on readPropertyCondition.
            session.readPropertyLock.lock();
            try {
                session.readPropertyCondition.signalAll();
            } finally {
                session.readPropertyLock.unlock();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Only changes of the data characteristic are treated as record notifications.
            if (DATA_UUID.equals(c.getUuid())) {
                onNotification(session, c.getValue());
            }
        }
    }
}
