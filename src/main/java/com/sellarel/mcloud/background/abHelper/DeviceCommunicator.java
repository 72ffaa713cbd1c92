package com.sellarel.mcloud.background.abHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;

import java.util.HashMap;

/**
 * A transport (Bluetooth 2, BLE, audio jack) as the measure service sees it: it searches for the
 * devices of a type and reports what happens to the service's handler as messages whose what is
 * a status code (1002 searching, 1003 found, 1006 not found, 1011 opening, 1012 opened, 1013 open
 * failed, 1014 disconnected) and whose arg1 is the device code in the high and low 16 bits.
 */
public abstract class DeviceCommunicator {
    protected final Handler handler;
    protected Context context;

    protected DeviceCommunicator(Handler handler) {
        this.handler = handler;
    }

    public void register(Context context) {
        this.context = context;
    }

    public void unregister(Context context) {
        if (this.context == context) {
            stopSearch();
            this.context = null;
        }
    }

    /** Searches for a device of type; address ":" takes any device whose name the type knows. */
    public abstract void search(DeviceType type, String address);

    /** Searches again after a lost link. */
    public abstract void research(DeviceType type, String address);

    public abstract void stopSearch();

    protected void report(int status, DeviceType type, Object obj) {
        int code = BFactory.getDeviceCode(type);
        Message msg = handler.obtainMessage(status, code << 16 | code, status, obj);
        handler.sendMessage(msg);
    }

    /** Reports a found device: its name, address and signal strength. */
    protected void reportFound(DeviceType type, String name, String address, int rssi) {
        HashMap<String, Object> found = new HashMap<String, Object>();
        found.put("detail", name);
        found.put("address", address);
        found.put("rssi", rssi);
        report(1003, type, found);
    }

    /** Whether a device called name, at address, is one the search for type is after. */
    protected static boolean matches(DeviceType type, String wanted, String name, String address) {
        if (wanted != null && wanted.length() > 1 && !":".equals(wanted)) {
            return wanted.equalsIgnoreCase(address) || wanted.equals(name);
        }
        return BFactory.findIdByName(type, name) != -1;
    }
}
