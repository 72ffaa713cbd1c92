package com.calsalio.hf.v3;

import android.content.Context;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for the Hi-Flying smart-link v3 configurator of the vendor's jar (not served by any registry): sends
 * the SSID and password as datagram lengths (LengthCodeSender, tag 0x33, base 76, port 49999).
 */
public class HanfengConfigurator {
    public static final byte TAG = 0x33;
    public static final int BASE = 76;
    public static final int PORT = 49999;
    private final LengthCodeSender sender = new LengthCodeSender("hf-v3", TAG, BASE, PORT, 20);
    private String ssid;
    private String password;

    public HanfengConfigurator(Context context) {
    }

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
