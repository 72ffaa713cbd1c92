/*
 * Declares the library's entry point: initialize and release against a Context, start an
 * unfiltered or filtered scan, stop scanning, and obtain the IBleDevice used for connections.
 */
package com.android.mltcode.blecorelib.manager;

import android.content.Context;

import com.android.mltcode.blecorelib.listener.InitializeListener;
import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.scanner.BluetoothDeviceFilter;

public interface IBluetoothWristManager {

    void release(Context context);

    void initialize(Context context, InitializeListener initializeListener);

    void startScan(WristScannerListener listener);

    void startFilteredScan(BluetoothDeviceFilter filter, WristScannerListener listener);

    void stopScan();

    IBleDevice getBleDevice();
}
