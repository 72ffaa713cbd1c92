// Stand-in for Android-BluetoothKit (com.inuker.bluetooth:library, Apache-2.0, published on jcenter only,
// not served by the registry). Members the project calls only; written from the callers.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    /** status: Constants.STATUS_CONNECTED (16) or STATUS_DISCONNECTED (32) */
    public abstract void onConnectStatusChanged(String mac, int status);
}
