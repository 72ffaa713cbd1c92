package com.espressif.iot.esptouch;

import smartconfig.LengthCodeSender;

/**
 * Stand-in for esptouch's task (the library is not served by Maven Central): while it runs, the router SSID and
 * password go out as datagram lengths (LengthCodeSender, tag 0x50, base 126, port 49994) for at most a minute.
 */
public class EsptouchTask implements IEsptouchTask {
    public static final byte TAG = 0x50;
    public static final int BASE = 126;
    public static final int PORT = 49994;
    private static final long TIMEOUT_MS = 60000;
    private final String ssid;
    private final String password;
    private final LengthCodeSender sender = new LengthCodeSender("esptouch", TAG, BASE, PORT, 20);
    private volatile boolean stopped;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, String ipAddress) {
        this.ssid = apSsid;
        this.password = apPassword;
    }

    /**
     * Blocks until a() or the timeout.
     */
    @Override
    public void a(int expectTaskResultCount) {
        sender.start(ssid, password);
        long until = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!stopped && System.currentTimeMillis() < until) {
                Thread.sleep(50);
            }
        } catch (InterruptedException ignored) {
        }
        sender.stop();
    }

    @Override
    public void a() {
        stopped = true;
        sender.stop();
    }
}
