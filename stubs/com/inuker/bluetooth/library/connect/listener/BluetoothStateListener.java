/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry here serves; only the members the project calls. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
