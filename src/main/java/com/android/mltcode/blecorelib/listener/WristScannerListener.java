/*
 * Scanner callbacks: status changes come as ScannerStatus values, each found device as an
 * ExtendedBluetoothDevice, and errors as text.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.scanner.ExtendedBluetoothDevice;

public interface WristScannerListener {
    enum ScannerStatus {
        NONE, SCANNING, SCANS_COMPLETION
    }

    void onScannerStatusChanged(ScannerStatus scannerStatus);

    void onDeviceFound(ExtendedBluetoothDevice bluetoothDevice);

    void onScanError(String error);
}
