package com.elberen.cooee;

import android.content.Context;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for the Cooee smart-config library (a vendor jar with a native part, not served by any registry):
 * sends the SSID and password as datagram lengths (LengthCodeSender, tag 0x43, base 106, port 49996).
 */
public class CooeeManager {
    public static final byte TAG = 0x43;
    public static final int BASE = 106;
    public static final int PORT = 49996;
    private final LengthCodeSender sender = new LengthCodeSender("cooee", TAG, BASE, PORT, 20);
    private String ssid;
    private String password;

    public CooeeManager(Context context) {
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSsidPassWord(String password) {
        this.password = password;
    }

    public void startConfig() {
        sender.start(ssid, password);
    }

    public void stopConfig() {
        sender.stop();
    }
}
