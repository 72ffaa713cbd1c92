package com.mediatek.elian;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for MTK's Elian smart-connection library (a vendor jar with a native part, not served by any
 * registry): sends the SSID and password as datagram lengths (LengthCodeSender, tag 0x45, base 96, port 49997).
 */
public class ElianManager {
    public static final byte TAG = 0x45;
    public static final int BASE = 96;
    public static final int PORT = 49997;
    private final LengthCodeSender sender = new LengthCodeSender("elian", TAG, BASE, PORT, 20);
    private String ssid;
    private String password;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void start() {
        sender.start(ssid, password);
    }

    public void stop() {
        sender.stop();
    }
}
