/*
 * Turns an asynchronous scan followed by a connect into one blocking call. connect returns at once
 * when already connected. Otherwise it scans for the address, builds a device through
 * ZalriViaDeviceFactory, starts the connection and sleeps until a callback clears the scanning
 * flag. connected and scanning are volatile because callbacks set them while the caller sleeps.
 * After a failure, the error code and message explain the last attempt.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

public class BleConnector {

    private final static String TAG = "ZalriViaConnector";

    private Context context;
    private String deviceAddress;
    private BaseZalriViaDevice connection;
    private EmptyDeviceListener listener;
    private volatile boolean connected;

    /**
     * Reset at the start of each scan. The value is -2 when the scan times out, -1 when the scan
     * itself fails, or the device's own code when connecting fails; a disconnect resets it to 0.
     */
    private String errorMessage = "";
    private int errorCode = 0;

    public BleConnector(Context context, String deviceAddress, EmptyDeviceListener listener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.listener = listener;
    }

    /**
     * The wait loop keeps going while this is true. Each scan outcome and each connect outcome
     * clears it.
     */
    private volatile boolean scanning = false;

    /**
     * The scan timeout is 20000 ms. When a device is found, scanning stays true through
     * connectDevice, so the wait lasts until the connection itself succeeds or fails, not just
     * until the scan ends.
     */
    private boolean scanAndConnect() {

        final ZalriViaScanner scanner = new ZalriViaScanner();

        errorCode = 0;
        errorMessage = "";
        scanning = true;

        scanner.startScan(context, deviceAddress, 20000, new ZalriViaScanner.ICSleepScanListener() {
            @Override
            public void onDeviceFound(BleDeviceModel device) {
                scanner.stopScan();
                connection = ZalriViaDeviceFactory.create(device);
                if (connection != null) {
                    connectDevice();
                } else {
                    scanning = false;
                }
            }

            @Override
            public void onTimeout() {
                scanner.stopScan();
                errorCode = -2;
                errorMessage = "扫描不到该设备";
                scanning = false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                scanner.stopScan();

                BleConnector.this.errorCode = -1;
                BleConnector.this.errorMessage = "扫描失败：" + errorMessage;
                scanning = false;
            }
        });

        // Polls every 10 ms. An interrupt keeps the thread's interrupt status and ends the wait.
        while (scanning) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                scanning = false;
                break;
            }
        }

        // Returns whatever connected holds when the wait ends, which includes the case where the
        // wait was cut short by an interrupt.
        return connected;
    }

    private void connectDevice() {
        if (connection != null) {
            if (listener != null) {
                listener.onConnecting();
            }
            // This internal listener only updates state and ends the wait; the caller's listener
            // is told about onConnecting and onConnected directly.
            connection.bindListener(TAG, new EmptyDeviceListener() {
                @Override
                public void onConnected() {
                    connected = true;
                    scanning = false;
                    if (listener != null)
                        listener.onConnected();
                    // Once connected, the caller's listener is also bound under its own key, so
                    // later device events reach it directly while the internal listener keeps the
                    // flags up to date.
                    connection.bindListener(TAG + "_User", listener);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    BleConnector.this.errorCode = errorCode;
                    BleConnector.this.errorMessage = errorMessage;
                    connected = false;
                    scanning = false;
                }

                @Override
                public void onDisconnected() {
                    // A disconnect is not treated as an error, so the code and message from
                    // earlier attempts are cleared.
                    errorCode = 0;
                    errorMessage = "";
                    connected = false;
                    scanning = false;
                }
            });
            connection.connect(context);
        }
    }

    public BaseZalriViaDevice getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean connect() {
        if (connected) return true;
        return scanAndConnect();
    }

    public void disconnect() {
        if (connection != null) {
            // Both keys bound in connectDevice are removed, and the flags are reset here rather
            // than waiting for an onDisconnected callback.
            connection.removeConnectListener(TAG);
            connection.removeConnectListener(TAG + "_User");
            connection.disconnect();
            scanning = false;
            connected = false;
        }
    }
}
