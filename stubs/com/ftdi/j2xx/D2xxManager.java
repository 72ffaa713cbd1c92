// Stand-in for FTDI's D2xx Android driver (com.ftdi.j2xx, proprietary jar, served by no registry).
// No USB serial adapter can be attached here: the device list is empty and opening gives null.
package com.ftdi.j2xx;

import android.content.Context;

public class D2xxManager {

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    private static D2xxManager instance;

    private D2xxManager() {
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (context == null) {
            throw new D2xxException("context is null");
        }
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    /** Number of FTDI devices attached: none on this host. */
    public int createDeviceInfoList(Context context) {
        return 0;
    }

    /** Opens the device at index; null when there is no such device. */
    public FT_Device openByIndex(Context context, int index) {
        return null;
    }
}
