package com.hiflying.smartlink.v7;

import android.content.Context;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for the Hi-Flying smart-link v7 linker of the vendor's jar (not served by any registry). The jar's
 * obfuscated entry points are kept: B() is the shared instance, a(context, password, ssid) starts sending.
 * The credentials go out as datagram lengths (LengthCodeSender, tag 0x37, base 86, port 49998).
 */
public class MulticastSmartLinker {
    public static final byte TAG = 0x37;
    public static final int BASE = 86;
    public static final int PORT = 49998;
    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();
    private final LengthCodeSender sender = new LengthCodeSender("hf-v7", TAG, BASE, PORT, 20);

    public static MulticastSmartLinker B() {
        return INSTANCE;
    }

    public void a(Context context, String password, String ssid) throws Exception {
        sender.start(ssid, password);
    }

    public void stop() {
        sender.stop();
    }
}
