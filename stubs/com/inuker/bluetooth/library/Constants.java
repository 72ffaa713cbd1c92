/* Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry here serves; only the members the project calls. */
package com.inuker.bluetooth.library;

public final class Constants {
    private Constants() {
    }

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
