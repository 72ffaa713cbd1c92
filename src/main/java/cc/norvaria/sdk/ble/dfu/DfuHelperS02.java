/*
 * Checks a firmware zip path and a Bluetooth address, registers an optional progress listener for
 * that address, and then passes both to Nordic's DFU initiator, which runs the update in
 * DfuServiceS02. The returned code only says whether the update was launched. Progress and the
 * final outcome reach the listener instead.
 */
package cc.norvaria.sdk.ble.dfu;

import android.content.Context;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/** Starts a Nordic DFU firmware update of an S02 from a zip package. */
public class DfuHelperS02 {
    public static final int RESULT_STARTED = 0;
    public static final int RESULT_NO_FILE = -1;
    public static final int RESULT_BAD_ADDRESS = -2;

    private final Context context;

    public DfuHelperS02(Context context) {
        // Keeping the application context means an Activity passed in is not held by this helper.
        this.context = context.getApplicationContext();
    }

    /** @return RESULT_STARTED, or why the update could not start */
    public int start(String zipPath, String deviceAddress, DfuProgressListener listener) {
        // A null path, a directory and a nonexistent file all give RESULT_NO_FILE, and this is
        // checked before the address.
        if (zipPath == null || !new File(zipPath).isFile()) {
            return RESULT_NO_FILE;
        }
        // checkBluetoothAddress accepts only the upper-case colon-separated form, so a lower-case
        // address gives RESULT_BAD_ADDRESS.
        if (deviceAddress == null || !android.bluetooth.BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return RESULT_BAD_ADDRESS;
        }
        if (listener != null) {
            DfuServiceListenerHelper.registerProgressListener(context, listener, deviceAddress);
        }
        // The update runs asynchronously in DfuServiceS02, so start returns before any data has
        // been sent.
        new DfuServiceInitiator(deviceAddress)
                .setKeepBond(false)
                .setZip(zipPath)
                .start(context, DfuServiceS02.class);
        return RESULT_STARTED;
    }
}
